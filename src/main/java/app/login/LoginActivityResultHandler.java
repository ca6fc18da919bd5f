package app.login;

import android.content.Intent;

import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class LoginActivityResultHandler implements CallbackManagerImpl.Callback {

    public final LoginManager loginManager;
    public final FacebookCallback<LoginResult> callback;

    public LoginActivityResultHandler(LoginManager loginManager, FacebookCallback<LoginResult> callback) {
        this.loginManager = loginManager;
        this.callback = callback;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        loginManager.onActivityResult(resultCode, data, callback);
        // Always returns true, so every result passed here counts as handled, whatever the login
        // manager does with it.
        return true;
    }
}
