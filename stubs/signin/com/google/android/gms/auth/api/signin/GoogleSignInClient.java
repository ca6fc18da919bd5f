// Stand-in for the Google Play services class of the same name (not in the build). Only the
// members the app calls. There is no cached account, so signing out just completes.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Activity activity;

    /**
     * Options are dropped here; the real client applies them to sign-in.
     */
    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
    }

    /** No activity answers this Intent; the test delivers the result itself. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(activity.getPackageName());
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
