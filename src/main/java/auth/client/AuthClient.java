/*
 * Google Play services client for the auth service. It supplies the service descriptor and start
 * action that the base GmsClient binds with, and turns the returned binder into an AuthService. It
 * also decides from the account and its scopes whether sign-in is needed.
 */
package auth.client;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

import signin.SignInApis;
import signin.SignInConfig;

public final class AuthClient extends GmsClient {

    /**
     * Empty at construction; returned as the extra arguments of the service request.
     */
    public final Bundle extras;

    public AuthClient(Context context, Looper looper, ClientSettings settings, SignInConfig config,
            GoogleApiClient.ConnectionCallbacks connectedListener,
            GoogleApiClient.OnConnectionFailedListener failedListener) {
        super(context, looper, 16, settings, connectedListener, failedListener);
        if (config != null) {
            throw new NoSuchMethodError();
        }
        extras = new Bundle();
    }

    /**
     * False when there is no account or its name is empty; otherwise true only when scopes apply
     * to the API.
     */
    @Override
    public final boolean requiresSignIn() {
        ClientSettings settings = getClientSettings();
        Account account = settings.getAccount();
        String name = account != null ? account.name : null;
        if (!TextUtils.isEmpty(name)) {
            return !settings.getApplicableScopes(SignInApis.API).isEmpty();
        }
        return false;
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields no interface.
        if (iBinder == null) {
            return null;
        }
        IInterface proxy;
        // A local implementation is returned when the binder lives in this process; otherwise
        // calls go through a proxy wrapping the remote binder.
        IInterface queriedInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
        if (queriedInterface instanceof AuthService) {
            proxy = (AuthService) queriedInterface;
        } else {
            proxy = new AuthServiceProxy(iBinder);
        }
        return proxy;
    }

    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        return this.extras;
    }

    @Override
    public final String getServiceDescriptor() {
        // Must match the descriptor queried in createServiceInterface so that the local lookup can
        // succeed.
        return "com.google.android.gms.auth.api.internal.IAuthService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.auth.service.START";
    }
}
