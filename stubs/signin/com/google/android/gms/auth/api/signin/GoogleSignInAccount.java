// Stand-in for the Google Play services class of the same name (not in the build). Only the
// members the app calls. A test builds one and puts it in the sign-in result Intent under
// "googleSignInAccount"; see GoogleSignIn.getSignedInAccountFromIntent.
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

/**
 * Serializable here; the Play services class is Parcelable instead.
 */
public final class GoogleSignInAccount implements Serializable {

    private final String idToken;

    public GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
