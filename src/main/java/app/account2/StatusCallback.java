/*
 * Handles the response to a request about one detail id and updates NewsViewModel.signupState.
 * parseResponse reads r and m and throws unless r is 0. onSuccess sets the state from isSignup,
 * and onError posts the current state again. Both callbacks act only while detailId still equals
 * the id this callback was built with.
 */
package app.account2;

import com.welrovel.pakitulu.R;

import androidx.lifecycle.MutableLiveData;
import api.Resource;
import app.http.HttpUtils;
import json.JsonReader;

import java.util.Objects;

public class StatusCallback
    implements HttpUtils.Callback {
    public final NewsViewModel viewModel;
    /**
     * Compared with detailId whenever a callback runs; a response for an id that no longer matches
     * is dropped.
     */
    public final String expectedId;
    public final boolean isSignup;

    public StatusCallback(NewsViewModel newsViewModel, String expectedId, boolean isSignup) {
        this.viewModel = newsViewModel;
        this.expectedId = expectedId;
        this.isSignup = isSignup;
    }

    @Override
    public void onSuccess(Object tag, int result) {
        NewsViewModel viewModel = this.viewModel;
        // When detailId no longer equals expectedId, nothing is posted, so a late response cannot
        // overwrite the state of the detail shown now.
        if (!viewModel.detailId.getValue().equals(this.expectedId)) {
        }
        else {
            int state;
            if (this.isSignup) {
                // 3 and 2 match the values StatusParser derives: signup 1 with bit 2 gives 3, and
                // signup 0 with bit 2 gives 2.
                state = 3;
            }
            else {
                state = 2;
            }
            viewModel.signupState.postValue(state);
        }
    }

    @Override
    public void onError(Object tag, Exception exception) {
        NewsViewModel viewModel = this.viewModel;
        if (!viewModel.detailId.getValue().equals(this.expectedId)) return;
        MutableLiveData<Integer> mutableLiveData = viewModel.signupState;
        // Posts the unchanged value again. LiveData still delivers it to active observers, so they
        // receive the state as it stood before the request.
        mutableLiveData.postValue(mutableLiveData.getValue());
    }

    @Override
    public int parseResponse(Object tag, JsonReader in) throws Resource.ResourceException {
        Objects.requireNonNull(in);
        in.expect(JsonReader.BEGIN_OBJECT);
        // Starts as an error resource, so a body that lacks r throws instead of returning.
        int r = R.string.error_unknown;
        String message = null;
        // Set to null once the end of the object has been consumed
        JsonReader reader = in;
        // Field loop in which the values of names other than m and r are left for the next pass to
        // skip.
        while (true) {
            boolean received = false;
            if (reader != null) {
                int token = reader.peek();
                if (token == 5) {
                    received = true;
                } else {
                    if (token == JsonReader.END_OBJECT) {
                        reader.expect(JsonReader.END_OBJECT);
                        reader = null;
                    } else {
                        reader.skipValue();
                        token = reader.peek();
                        if (token == 5) {
                            received = true;
                        } else {
                            if (token == JsonReader.END_OBJECT) {
                                reader.expect(JsonReader.END_OBJECT);
                                reader = null;
                            }
                        }
                    }
                }
            }
            if (received) {
                String name = null;
                if (reader.peek() != 5) {
                    reader.skipValue();
                }
                name = reader.nextName();
                Objects.requireNonNull(name);
                if (name.equals("m")) {
                    message = in.nextString();
                } else {
                    if (name.equals("r")) {
                        r = in.nextInt();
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
}
