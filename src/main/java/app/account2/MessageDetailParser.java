/*
 * Parses a message-detail response into a NamedValue and posts it on the LiveData that
 * MessageLoader creates. The n and bodyurl fields fill the name and value, r and m carry the
 * result code and message, and any other field is skipped. A nonzero r is thrown as a
 * ResourceException instead of being posted.
 */
package app.account2;

import com.welrovel.pakitulu.R;

import androidx.lifecycle.MutableLiveData;
import api.Resource;
import app.http.HttpUtils;
import app.model.NamedValue;
import json.JsonReader;

import java.util.Objects;

public class MessageDetailParser
    implements HttpUtils.Callback {
    public final MutableLiveData result;

    public MessageDetailParser(MainViewModel mainViewModel, MutableLiveData liveData) {
        this.result = liveData;
    }

    @Override
    public void onError(Object tag, Exception exception) {
        this.result.postValue(new Resource.Failure(exception));
    }

    @Override
    public int parseResponse(Object tag, JsonReader reader) throws Resource.ResourceException {
        NamedValue nv = new NamedValue();
        Objects.requireNonNull(reader);
        reader.expect(JsonReader.BEGIN_OBJECT);
        // Starts as an error resource, so a body without r, such as {"n":"a"}, throws instead of
        // posting a NamedValue that has only a name.
        int r = R.string.error_unknown;
        // Set to null once the end of the object has been consumed
        JsonReader objectReader = reader;
        String message = null;
        while (true) {
            boolean hasEntered = false;
            if (objectReader != null) {
                int token = objectReader.peek();
                if (token == 5) {
                    hasEntered = true;
                } else if (token == JsonReader.END_OBJECT) {
                    objectReader.expect(JsonReader.END_OBJECT);
                    objectReader = null;
                } else {
                    objectReader.skipValue();
                    token = objectReader.peek();
                    if (token == 5) {
                        hasEntered = true;
                    } else if (token == JsonReader.END_OBJECT) {
                        objectReader.expect(JsonReader.END_OBJECT);
                        objectReader = null;
                    }
                }
            }
            if (!hasEntered) {
                break;
            }
            String nextName = null;
            if (objectReader.peek() != 5) {
                objectReader.skipValue();
            }
            nextName = objectReader.nextName();
            Objects.requireNonNull(nextName);
            // Only these four names consume their value here; any other name leaves its value to
            // be skipped by the next pass of the loop.
            switch (nextName) {
                case "m":
                    message = reader.nextString();
                    break;
                case "n":
                    nv.name = reader.nextString();
                    break;
                case "r":
                    r = reader.nextInt();
                    break;
                case "bodyurl":
                    nv.value = reader.nextString();
                    break;
                default:
                    break;
            }
        }
        if (r != 0) {
            throw new Resource.ResourceException(r, message);
        }
        // The name and value can still be null when n or bodyurl is missing; the only requirement
        // is r equal to 0.
        this.result.postValue(new Resource.Success(nv));
        return r;
    }
}
