/*
 * Turns the JSON reply of account creation into a single Resource for a ResultConsumer.
 * parseResponse walks the object's fields, keeps r, m and t, and skips all others. It then either
 * throws or saves any token through UserApi before delivering a Success. onError delivers any
 * exception as a Failure.
 */
package app.account;

import com.welrovel.pakitulu.R;

import api.Resource;
import app.http.HttpUtils;
import app.model.CodedMessage;
import json.JsonReader;

/**
 * Handles the user/create reply the way a login reply is handled: the returned token "t" is saved,
 * so the new user is signed in, and delivered as the CodedMessage text. An "r" other than 0 is
 * thrown and reaches the callback through onError.
 */
public class CreateUserCallback implements HttpUtils.Callback {
    public final UserApi userApi;
    public final ResultConsumer callback;

    public CreateUserCallback(UserApi userApi, ResultConsumer callback) {
        this.userApi = userApi;
        this.callback = callback;
    }

    @Override
    public int parseResponse(Object context, JsonReader in) throws Resource.ResourceException {
        in.expect(JsonReader.BEGIN_OBJECT);
        // r starts as the unknown-error string id, so a reply with no r field ends in a failure
        // with that code.
        int r = R.string.error_unknown;
        String m = null, t = null;
        while (in.hasNext()) {
            String key = in.nextName();
            if (key.equals("r"))
                r = in.nextInt();
            else if (key.equals("m"))
                m = in.nextString();
            else if (key.equals("t"))
                t = in.nextString();
            else
                in.skipValue();
        }
        in.expect(JsonReader.END_OBJECT);
        if (r != 0)
            throw new Resource.ResourceException(r, m);
        // A success with no t is still delivered as a Success, but its message text is null and no
        // token is saved.
        if (t != null)
            userApi.saveToken(t);
        callback.deliver(new Resource.Success<>(new CodedMessage(0, t)));
        return r;
    }

    @Override
    public void onError(Object context, Exception x) {
        callback.deliver(new Resource.Failure<>(x));
    }
}
