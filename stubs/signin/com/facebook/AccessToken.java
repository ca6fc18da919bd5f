// Stand-in for the Facebook SDK class of the same name (the SDK is not in the build). Only the
// members the app calls. There is no current token unless a test's own call sets one.
package com.facebook;

import java.util.Date;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final Date expires;

    /** A null expiration time means the token does not expire. */
    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Only stores the field; the SDK also persists the token and notifies listeners.
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return expires != null && new Date().after(expires);
    }
}
