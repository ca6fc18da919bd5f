package app.account2;

import com.welrovel.pakitulu.R;

import api.Resource;
import app.http.HttpUtils;
import json.JsonReader;

import java.util.Objects;

/**
 * Reports the outcome of a request to viewModel.loginResult. The response carries only "r" and
 * "m", so no data is parsed into the result.
 */
public class BooleanResultCallback
    implements HttpUtils.Callback {
    public final MainViewModel viewModel;

    /**
     * Posts Success(true) whatever result is.
     */
    @Override
    public void onSuccess(Object tag, int result) {
        this.viewModel.loginResult.postValue(new Resource.Success(true));
    }

    @Override
    public void onError(Object param1, Exception exception) {
        this.viewModel.loginResult.postValue(new Resource.Failure(exception));
    }

    /**
     * Only checks the status. A missing "r" leaves error_unknown and throws, and a zero "r"
     * returns 0 without posting anything from here.
     */
    @Override
    public int parseResponse(Object response, JsonReader param2) throws Resource.ResourceException {
        Objects.requireNonNull(param2);
        param2.expect(2);
        int r = R.string.error_unknown;
        String message = null;
        // Set to null once the end of the object has been consumed
        JsonReader container = param2;
        while (true) {
            int i = 0;
            if (container != null) {
                try {
                    int token = container.peek();
                    if (token == 5) {
                        i = 1;
                    } else {
                        if (token != 4) {
                            container.skipValue();
                            token = container.peek();
                            if (token == 5) {
                                i = 1;
                            } else {
                                if (token == 4) {
                                    container.expect(4);
                                    container = null;
                                }
                            }
                        } else {
                            container.expect(4);
                            container = null;
                        }
                    }
                } catch (Exception exception) {
                    throw exception;
                }
            }
            if (i != 0) {
                String nextName = null;
                try {
                    if (container.peek() != 5) {
                        container.skipValue();
                    }
                    nextName = container.nextName();
                } catch (Exception exception) {
                    throw exception;
                }
                Objects.requireNonNull(nextName);
                if (nextName.equals("m")) {
                    message = param2.nextString();
                } else {
                    if (nextName.equals("r")) {
                        r = param2.nextInt();
                    }
                }
            } else {
                break;
            }
        }
        if (r != 0) {
            throw new Resource.ResourceException(r, message);
        }
        return r;
    }

    public BooleanResultCallback(MainViewModel mainViewModel) {
        this.viewModel = mainViewModel;
    }
}
