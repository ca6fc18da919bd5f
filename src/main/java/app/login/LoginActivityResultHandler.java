package app.login;

import android.content.Intent;

import com.facebook.login.r_2;

import v1.n_2;

public class LoginActivityResultHandler implements j2.d_2.a_2 {

    public final r_2 loginManager;
    public final n_2 callbackManager;

    public LoginActivityResultHandler(r_2 loginManager, n_2 callbackManager) {
        this.loginManager = loginManager;
        this.callbackManager = callbackManager;
    }

    @Override
    public boolean a(int i, Intent data) {
        loginManager.g(i, data, callbackManager);
        // Always returns true, so every result passed here counts as handled, whatever g does with
        // it.
        return true;
    }
}
