package app.login;

import android.content.Intent;

import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class LoginActivityResultHandler implements CallbackManagerImpl.Callback {

    public final LoginManager loginManager;
    public final FacebookCallback<LoginResult> callbackManager;

    public LoginActivityResultHandler(LoginManager loginManager, FacebookCallback<LoginResult> callbackManager) {
        this.loginManager = loginManager;
        this.callbackManager = callbackManager;
    }

    @Override
    public boolean onActivityResult(int i, Intent data) {
        loginManager.onActivityResult(i, data, callbackManager);
        // Always returns true, so every result passed here counts as handled, whatever the login
        // manager does with it.
        return true;
    }
}
