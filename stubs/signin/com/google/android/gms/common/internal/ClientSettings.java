// Stand-in for the Google Play services class of the same name (not in the build). Only the
// members the app calls: no account is signed in and no scopes apply.
package com.google.android.gms.common.internal;

import android.accounts.Account;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Set;

public final class ClientSettings {

    public Account getAccount() {
        return null;
    }

    /**
     * Always empty here; the real one returns required scopes.
     */
    public Set<Scope> getApplicableScopes(Api<?> api) {
        return Collections.emptySet();
    }
}
