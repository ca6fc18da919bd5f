package app.login;

import android.content.DialogInterface;

import j2.v_2;

import java.util.Date;

/**
 * Stores everything needed to resume the login when a dialog button is pressed. Every button runs
 * the same call, since which is not read.
 */
public class LoginDialogClickListener implements DialogInterface.OnClickListener {

    public final com.facebook.login.c_2 loginManager;
    public final String nonce;
    public final v_2.b_2 request;
    public final String redirectUri;
    public final Date issuedAt;
    public final Date expiresAt;

    public LoginDialogClickListener(com.facebook.login.c_2 loginManager,
                                    String nonce,
                                    v_2.b_2 request,
                                    String redirectUri,
                                    Date issuedAt,
                                    Date expiresAt) {
        this.loginManager = loginManager;
        this.nonce = nonce;
        this.request = request;
        this.redirectUri = redirectUri;
        this.issuedAt = issuedAt;
        this.expiresAt = expiresAt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passes the stored nonce, request, redirect URI and issued and expiry dates on unchanged.
        com.facebook.login.c_2.r0(loginManager, nonce, request, redirectUri, issuedAt, expiresAt);
    }
}
