// Shell stand-in for a Facebook SDK internal whose real name is not known here (the SDK is not in
// the build). Only app/login and app/crash name it, and nothing in the app reaches those classes.
package com.facebook.login;

import java.util.Date;

import j2.v_2;

public class c_2 {
    public static void r0(c_2 owner, String nonce, v_2.b_2 request, String redirectUri, Date issuedAt, Date expiresAt) {
    }
}
