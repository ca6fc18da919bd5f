// Stand-in for the Google Play services class of the same name (not in the build). Only the
// members the app uses (in auth.client.AuthClient, which nothing reaches). It never connects.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class GmsClient<T extends IInterface> {

    private final ClientSettings clientSettings;

    /**
     * Keeps only clientSettings; the real client uses the rest to connect.
     */
    protected GmsClient(Context context, Looper looper, int serviceId, ClientSettings clientSettings,
                        GoogleApiClient.ConnectionCallbacks connectedListener,
                        GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        this.clientSettings = clientSettings;
    }

    protected final ClientSettings getClientSettings() {
        return clientSettings;
    }

    public boolean requiresSignIn() {
        return false;
    }

    /**
     * Fixed 0; Play services defaults to its version code.
     */
    public int getMinApkVersion() {
        return 0;
    }

    protected abstract T createServiceInterface(IBinder binder);

    protected Bundle getGetServiceRequestExtraArgs() {
        return new Bundle();
    }

    protected abstract String getServiceDescriptor();

    protected abstract String getStartServiceAction();
}
