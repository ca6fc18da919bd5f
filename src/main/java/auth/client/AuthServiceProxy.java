/*
 * Wraps a remote binder as an AuthService, handing it back unchanged through asBinder.
 */
package auth.client;

import android.os.IBinder;
import android.os.IInterface;

public final class AuthServiceProxy implements AuthService, IInterface {

    public final IBinder binder;

    public AuthServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
