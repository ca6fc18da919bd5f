/*
 * Client for the user endpoints, sending login and profile requests through HttpUtils and parsing
 * each JSON reply in an anonymous callback. It keeps the login token in the login preferences
 * file. login stores a returned token through saveToken, which also broadcasts LOGIN_CHANGED
 * locally. fetchProfile reads that token back through getToken and passes it to authorize, so it
 * only sends a request once a token has been saved. Results reach the caller through a
 * ResultConsumer as a Success or a Failure.
 */
package app.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welrovel.pakitulu.R;

import java.io.IOException;

import api.ApiConfig;
import api.Resource;
import app.http.HttpUtils;
import app.http.RequestBuilder;
import app.http.UrlBuilder;
import app.model.CodedMessage;
import app.model.ExtendedProfile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import json.JsonReader;

public class UserApi {
    /**
     * Application context, so holding it does not keep any Activity reachable.
     */
    public final Context context;
    public UserApi(Application app) {
        this.context = app.getApplicationContext();
    }
    public String getToken() {
        SharedPreferences pref = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        // Returns null when no token has been stored, or after saveToken(null) removed it.
        return pref.getString("token", null);
    }
    /**
     * username and lkey are optional and sent only when non-null, while type and pin are added
     * unconditionally.
     */
    public void login(String type, String username, String pin, String lkey, ResultConsumer<CodedMessage> callback) {
        UrlBuilder url = ApiConfig.getInstance(context).buildRequest();
        RequestBuilder rb = new RequestBuilder(url);
        rb.method = 2;
        url.uriBuilder.appendEncodedPath("user/login");
        rb.addParam("t", type);
        if (username != null)
            rb.addParam("u", username);
        rb.addParam("p", pin);
        if (lkey != null)
            rb.addParam("a", lkey);
        HttpUtils.send(rb, new HttpUtils.Callback() {
            @Override
            public void onError(Object context, Exception x) {
                callback.deliver(new Resource.Failure<>(x));
            }
            @Override
            public int parseResponse(Object context, JsonReader in) throws Resource.ResourceException {
                in.expect(JsonReader.BEGIN_OBJECT);
                // Defaults to the unknown-error resource, so a reply with no r key throws.
                int r = R.string.error_unknown;
                String m = null, t = null;
                // Walks the keys of the object; values that were not read are skipped
                JsonReader object = in;
                while (true) {
                    boolean more = false;
                    if (object != null) {
                        int token = object.peek();
                        // When peek returns 5 the walk goes on to read a name, and END_OBJECT
                        // closes the object. Any other token is an unread value, which skipValue
                        // consumes before the check repeats.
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
                    // Values are read from in, the same reader as object, so each is consumed
                    // right after its name. Keys other than r, m and t are skipped by the next
                    // pass of the walk.
                    if (key.equals("r"))
                        r = in.nextInt();
                    else if (key.equals("m"))
                        m = in.nextString();
                    else if (key.equals("t"))
                        t = in.nextString();
                }
                if (r != 0)
                    throw new Resource.ResourceException(r, m);
                // With r zero but no t key, nothing is delivered and the consumer is never called
                // from this path.
                if (t != null) {
                    // The token is stored before delivery, so the consumer can already read it
                    // through getToken.
                    saveToken(t);
                    // The delivered CodedMessage carries code 0 and the token itself.
                    callback.deliver(new Resource.Success<>(new CodedMessage(0, t)));
                }
                return r;
            }
        });
    }
    /**
     * Passing null logs out by removing the key; any other value replaces the stored token.
     */
    public final void saveToken(String token) {
        final SharedPreferences pref = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        if (token == null)
            ed.remove("token");
        else
            ed.putString("token", token);
        // apply updates the in-memory preferences at once and writes to disk later, so receivers
        // of the broadcast below already see the new token through getToken.
        ed.apply();
        // Sent on both login and logout; the local manager only reaches receivers inside this app
        // registered for LOGIN_CHANGED.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("LOGIN_CHANGED"));
    }
    public void fetchProfile(final ResultConsumer<ExtendedProfile> callback) {
        String t = getToken();
        // Without a token the failure is delivered synchronously, before any request is built.
        if (t == null) {
            callback.deliver(new Resource.Failure<>(R.string.error_not_logged_in));
            return;
        }

        UrlBuilder url = ApiConfig.getInstance(context).buildRequest();
        RequestBuilder rb = new RequestBuilder(url);
        rb.method = 0;
        url.uriBuilder.appendEncodedPath("user/profile");
        // The action query parameter is added through the builder returned by authorize, which is
        // the one sent.
        RequestBuilder authorized = rb.authorize(1, t);
        authorized.url.uriBuilder.appendQueryParameter("action", "basic,profile,acct");

        HttpUtils.send(authorized, new HttpUtils.Callback() {
            @Override
            public void onError(Object context, Exception x) {
                callback.deliver(new Resource.Failure<>(x));
            }
            @Override
            public int parseResponse(Object context, JsonReader in) throws IOException, Resource.ResourceException {
                // The profile is filled in as keys arrive. It is delivered even when the reply
                // lacks profile or accts, and those fields then keep their constructed values.
                ExtendedProfile profile = new ExtendedProfile();
                in.expect(JsonReader.BEGIN_OBJECT);
                int r = R.string.error_unknown;
                String m = null;
                // Walks the keys of the object; values that were not read are skipped
                JsonReader object = in;
                while (true) {
                    boolean more = false;
                    if (object != null) {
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
                    else if (key.equals("profile")) {
                        // When peek returns 9 the value is not read here. continue returns control
                        // to the walk, whose skip step consumes it.
                        if (in.peek() == 9)
                            continue;
                        in.expect(JsonReader.BEGIN_OBJECT);
                        JsonReader fields = in;
                        // Same walk as the outer object, applied to the profile's fields. A field
                        // name matching no case leaves its value for the next pass to skip.
                        while (true) {
                            boolean moreFields = false;
                            if (fields != null) {
                                int token = fields.peek();
                                if (token == 5) {
                                    moreFields = true;
                                } else if (token == JsonReader.END_OBJECT) {
                                    fields.expect(JsonReader.END_OBJECT);
                                    fields = null;
                                } else {
                                    fields.skipValue();
                                    token = fields.peek();
                                    if (token == 5) {
                                        moreFields = true;
                                    } else if (token == JsonReader.END_OBJECT) {
                                        fields.expect(JsonReader.END_OBJECT);
                                        fields = null;
                                    }
                                }
                            }
                            if (!moreFields)
                                break;
                            String field = null;
                            if (fields.peek() != 5)
                                fields.skipValue();
                            field = fields.nextName();
                            // Known fields are read as strings, except logins and credits, which
                            // are read as ints.
                            switch (field) {
                                case "mobile":
                                    profile.mobile = in.nextString();
                                    break;
                                case "email":
                                    profile.email = in.nextString();
                                    break;
                                case "job":
                                    profile.job = in.nextString();
                                    break;
                                case "clan":
                                    profile.clan = in.nextString();
                                    break;
                                case "bday":
                                    profile.birthday = in.nextString();
                                    break;
                                case "name":
                                    profile.name = in.nextString();
                                    break;
                                case "v":
                                    profile.twoFactor = in.nextString();
                                    break;
                                case "addr":
                                    profile.address = in.nextString();
                                    break;
                                case "score":
                                    // score is consumed to keep the reader in step, but its value
                                    // is discarded.
                                    in.nextDouble();
                                    break;
                                case "logins":
                                    profile.logins = in.nextInt();
                                    break;
                                case "credits":
                                    profile.credits = in.nextInt();
                                    break;
                            }
                        }
                    } else if (key.equals("accts") && in.peek() != 9) {
                        // Sized 4 and indexed by account type, so types 0 to 3 have fixed slots. A
                        // non-null accts replaces any array set earlier in the same reply.
                        profile.accounts = new String[4];
                        in.expect(JsonReader.BEGIN_ARRAY);
                        JsonReader array = in;
                        while (true) {
                            boolean next;
                            try {
                                if (array.hasNext()) {
                                    next = true;
                                } else {
                                    array.expect(JsonReader.END_ARRAY);
                                    array = null;
                                    next = false;
                                }
                            } catch (Exception x) {
                                next = false;
                            }
                            if (!next)
                                break;
                            in.expect(JsonReader.BEGIN_OBJECT);
                            JsonReader entry = in;
                            // -1 marks a missing t, which the range check below rejects.
                            int type = -1;
                            String account = null;
                            while (true) {
                                boolean moreEntries = false;
                                if (entry != null) {
                                    int token = entry.peek();
                                    if (token == 5) {
                                        moreEntries = true;
                                    } else if (token == JsonReader.END_OBJECT) {
                                        entry.expect(JsonReader.END_OBJECT);
                                        entry = null;
                                    } else {
                                        entry.skipValue();
                                        token = entry.peek();
                                        if (token == 5) {
                                            moreEntries = true;
                                        } else if (token == JsonReader.END_OBJECT) {
                                            entry.expect(JsonReader.END_OBJECT);
                                            entry = null;
                                        }
                                    }
                                }
                                if (!moreEntries)
                                    break;
                                String entryKey = null;
                                if (entry.peek() != 5)
                                    entry.skipValue();
                                entryKey = entry.nextName();
                                if (entryKey.equals("t"))
                                    type = in.peek() == 12294 ? Integer.parseInt(in.nextString()) : in.nextInt();
                                else if (entryKey.equals("n"))
                                    account = in.nextString();
                            }
                            // Types outside 0 to 3 are dropped. A later entry with the same type
                            // overwrites an earlier one, and an entry without n stores null in its
                            // slot.
                            if (type >= 0 && type <= 3)
                                profile.accounts[type] = account;
                        }
                    }
                }
                if (r != 0)
                    throw new Resource.ResourceException(r, m);
                // Reached only with a zero status; the profile is delivered as parsed so far.
                callback.deliver(new Resource.Success<>(profile));
                return r;
            }
        });
    }
}
