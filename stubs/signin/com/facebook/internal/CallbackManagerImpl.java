// Stand-in for the Facebook SDK class of the same name (the SDK is not in the build). No login
// activity is ever started, so no activity result belongs to it.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false; the SDK dispatches to registered callbacks.
        return false;
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }
}
