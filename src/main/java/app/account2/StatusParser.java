package app.account2;

import com.welrovel.pakitulu.R;

import androidx.lifecycle.MutableLiveData;
import api.Resource;
import app.http.HttpUtils;
import app.model.RangedValue;
import json.JsonReader;

import java.util.Objects;

/**
 * Parses a class detail into a RangedValue and also derives signupState from its "signup" and
 * "status" fields.
 */
public class StatusParser
    implements HttpUtils.Callback {
    public final MutableLiveData result;
    public final NewsViewModel viewModel;

    public StatusParser(NewsViewModel newsViewModel, MutableLiveData liveData) {
        this.viewModel = newsViewModel;
        this.result = liveData;
    }

    @Override
    public void onError(Object tag, Exception exception) {
        this.result.postValue(new Resource.Failure(exception));
    }

    @Override
    public int parseResponse(Object tag, JsonReader in) throws Resource.ResourceException {
        RangedValue rangedValue = new RangedValue();
        Objects.requireNonNull(in);
        in.expect(JsonReader.BEGIN_OBJECT);
        int r = R.string.error_unknown;
        String message = null;
        // Set to null once the end of the object has been consumed
        JsonReader reader = in;
        while (true) {
            boolean hasEntered = false;
            if (reader != null) {
                int token = reader.peek();
                if (token == 5) {
                    hasEntered = true;
                } else if (token != JsonReader.END_OBJECT) {
                    reader.skipValue();
                    token = reader.peek();
                    if (token == 5) {
                        hasEntered = true;
                    } else if (token == JsonReader.END_OBJECT) {
                        reader.expect(JsonReader.END_OBJECT);
                        reader = null;
                    }
                } else {
                    reader.expect(JsonReader.END_OBJECT);
                    reader = null;
                }
            }
            if (!hasEntered) {
                break;
            }
            String name = null;
            if (reader.peek() != 5) {
                reader.skipValue();
            }
            name = reader.nextName();
            Objects.requireNonNull(name);
            switch (name) {
                case "signup":
                    rangedValue.signup = in.nextInt();
                    break;
                case "status":
                    rangedValue.status = in.nextInt();
                    break;
                case "m":
                    message = in.nextString();
                    break;
                case "n":
                    rangedValue.name = in.nextString();
                    break;
                case "r":
                    r = in.nextInt();
                    break;
                case "bodyurl":
                    rangedValue.value = in.nextString();
                    break;
                default:
                    break;
            }
        }
        // On failure, signupState is not posted, so it keeps the 0 set when the request began.
        if (r != 0) {
            throw new Resource.ResourceException(r, message);
        }
        // The detail is posted before signupState is derived from it.
        this.result.postValue(new Resource.Success(rangedValue));
        int signup = rangedValue.signup;
        // Bit 2 is added for a logged-in user whose status is within the allowed range
        boolean eligible = this.viewModel.repository.isLoggedIn()
                && (signup == 0 ? rangedValue.status == 0 : rangedValue.status <= 1);
        // Worked example: logged in with signup 1 and status 1 gives 1 | 2 = 3. signup 0 and
        // status 0 gives 0 | 2 = 2. signup 0 and status 1 gives 0. When logged out, state is just
        // signup.
        int state = signup | (eligible ? 2 : 0);
        this.viewModel.signupState.postValue(Integer.valueOf(state));
        return r;
    }
}
