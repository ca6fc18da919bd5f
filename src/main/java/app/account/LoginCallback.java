/*
 * Turns a status-only JSON reply into a result for a ResultConsumer. parseResponse reads the r and
 * m keys and throws a ResourceException carrying both when r is not zero; otherwise it delivers an
 * empty Success. onError forwards any exception as a Failure, so the consumer gets both outcomes
 * through the same deliver call.
 */
package app.account;

import com.welrovel.pakitulu.R;

import api.Resource;
import app.http.HttpUtils;
import json.JsonReader;

public class LoginCallback implements HttpUtils.Callback {
    public final ResultConsumer callback;

    public LoginCallback(UserApi userApi, ResultConsumer callback) {
        this.callback = callback;
    }

    @Override
    public int parseResponse(Object context, JsonReader in) throws Resource.ResourceException {
        in.expect(JsonReader.BEGIN_OBJECT);
        // Starts at the unknown-error string resource, so a reply with no r key is treated as a
        // failure, not a success.
        int r = R.string.error_unknown;
        String m = null;
        // Walks the keys of the object; values that were not read are skipped
        JsonReader object = in;
        while (true) {
            boolean more = false;
            if (object != null) {
                // When peek returns 5 the loop goes on to nextName, and END_OBJECT consumes the
                // close and stops. Any other token is the value of a key that was not read, which
                // skipValue steps past before checking again.
                int token = object.peek();
                if (token == 5) {
                    more = true;
                } else if (token == JsonReader.END_OBJECT) {
                    object.expect(JsonReader.END_OBJECT);
                    object = null;
                } else {
                    object.skipValue();
                    token = object.peek();
                    if (token == 5) {
                        more = true;
                    } else if (token == JsonReader.END_OBJECT) {
                        object.expect(JsonReader.END_OBJECT);
                        object = null;
                    }
                }
            }
            if (!more)
                break;
            String key = null;
            if (object.peek() != 5)
                object.skipValue();
            key = object.nextName();
            if (key.equals("r"))
                r = in.nextInt();
            else if (key.equals("m"))
                m = in.nextString();
        }
        if (r != 0) {
            // Thrown only: onError delivers it to the callback as a Failure.
            throw new Resource.ResourceException(r, m);
        }
        // The Success carries no payload; the consumer only learns that the status was zero.
        callback.deliver(new Resource.Success<>(null));
        return r;
    }

    @Override
    public void onError(Object context, Exception x) {
        callback.deliver(new Resource.Failure<>(x));
    }
}
