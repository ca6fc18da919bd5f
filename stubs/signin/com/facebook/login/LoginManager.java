// Stand-in for the Facebook SDK class of the same name (the SDK is not in the build). Only the
// members the app calls. A login ends in onSuccess with the current access token when a test's
// own call has set one (AccessToken.setCurrentAccessToken), and in onCancel otherwise.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.HashSet;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        // The SDK also clears profile and authentication token.
        AccessToken.setCurrentAccessToken(null);
    }

    public boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (callback != null) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // Ignores data, which the SDK parses for the login result.
            if (resultCode != Activity.RESULT_OK || accessToken == null || accessToken.isExpired()) {
                callback.onCancel();
            } else {
                callback.onSuccess(new LoginResult(accessToken, null, new HashSet<String>(),
                        new HashSet<String>()));
            }
        }
        return true;
    }
}
