/*
 * Handles an HTTP response that carries only a result code and message, and reports the outcome
 * into MainViewModel.loginResult. parseResponse walks the top-level JSON object, keeps its r and m
 * fields, and throws a ResourceException unless r is 0. onSuccess posts Success(true) to
 * loginResult, and onError posts the exception there as a Failure.
 */
package app.account2;

import com.welrovel.pakitulu.R;

import api.Resource;
import app.http.HttpUtils;
import json.JsonReader;

import java.util.Objects;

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
    public void onError(Object tag, Exception exception) {
        this.viewModel.loginResult.postValue(new Resource.Failure(exception));
    }

    @Override
    public int parseResponse(Object tag, JsonReader in) throws Resource.ResourceException {
        Objects.requireNonNull(in);
        in.expect(JsonReader.BEGIN_OBJECT);
        // Starts as a nonzero error resource, so a response with no r field fails: for {"m":"x"},
        // r stays error_unknown and the method throws with message x.
        int r = R.string.error_unknown;
        String message = null;
        // Set to null once the end of the object has been consumed
        JsonReader container = in;
        // Each pass either reads one field name or ends the loop. A field this method does not
        // read leaves its value in the stream, so the next pass sees a token other than 5, skips
        // that value and peeks again.
        while (true) {
            int hasName = 0;
            if (container != null) {
                int token = container.peek();
                if (token == 5) {
                    hasName = 1;
                } else {
                    if (token != JsonReader.END_OBJECT) {
                        container.skipValue();
                        token = container.peek();
                        if (token == 5) {
                            hasName = 1;
                        } else {
                            if (token == JsonReader.END_OBJECT) {
                                container.expect(JsonReader.END_OBJECT);
                                container = null;
                            }
                        }
                    } else {
                        container.expect(JsonReader.END_OBJECT);
                        container = null;
                    }
                }
            }
            if (hasName != 0) {
                String nextName = null;
                if (container.peek() != 5) {
                    container.skipValue();
                }
                nextName = container.nextName();
                Objects.requireNonNull(nextName);
                if (nextName.equals("m")) {
                    message = in.nextString();
                } else {
                    if (nextName.equals("r")) {
                        r = in.nextInt();
                    }
                }
            } else {
                break;
            }
        }
        // Only an r of 0 returns normally. Any other code is thrown together with the last m
        // value, which may be null.
        if (r != 0) {
            throw new Resource.ResourceException(r, message);
        }
        return r;
    }

    public BooleanResultCallback(MainViewModel mainViewModel) {
        this.viewModel = mainViewModel;
    }
}
