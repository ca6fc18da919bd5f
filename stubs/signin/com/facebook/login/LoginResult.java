// Stand-in for the Facebook SDK class of the same name (the SDK is not in the build). Only the
// members the app and the other stand-ins call.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;

import java.util.Set;

public final class LoginResult {

    private final AccessToken accessToken;

    /**
     * Keeps only accessToken; the SDK keeps every argument.
     */
    public LoginResult(AccessToken accessToken, AuthenticationToken authenticationToken,
            Set<String> recentlyGrantedPermissions, Set<String> recentlyDeniedPermissions) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
