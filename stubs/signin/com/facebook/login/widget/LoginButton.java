// Stand-in for the Facebook SDK class of the same name (the SDK is not in the build). Only the
// members the app calls. A click hands the registered callback the current access token when a
// test's own call has set one (AccessToken.setCurrentAccessToken), and cancels otherwise.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stand-in has no login activity: the flow ends at once, as if it had returned OK.
                LoginManager.getInstance().onActivityResult(Activity.RESULT_OK, null, callback);
            }
        });
    }

    public void setFragment(Fragment fragment) {
    }

    /**
     * Permissions are ignored here, unlike the SDK, which requests them at login.
     */
    public void setPermissions(List<String> permissions) {
    }

    /**
     * The CallbackManager is ignored here; the SDK routes results through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
