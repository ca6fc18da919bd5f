// Stand-in for the Google Play services class of the same name (not in the build). The app only
// names the two listener types (in auth.client.AuthClient, which nothing reaches).
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
    }
}
