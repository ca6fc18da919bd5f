package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A Binder that is its own interface; subclasses add behavior only by overriding
 * dispatchTransaction.
 */
public class ServiceStub extends Binder implements IInterface {
    public ServiceStub(String descriptor) {
        // Registers this object under the descriptor that incoming calls must present.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    // Subclasses handle their own transaction codes here.
    public boolean dispatchTransaction(int code, Parcel in, Parcel out, int flags) {
        // By default every code is reported as unhandled.
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
        boolean handled = false;
        // Codes above 0xFFFFFF go to Binder itself; the others must carry this interface's descriptor.
        if (code > 0xFFFFFF) {
            handled = super.onTransact(code, in, out, flags);
        } else {
            in.enforceInterface(getInterfaceDescriptor());
        }
        // Codes above 0xFFFFFF that Binder leaves unhandled still fall through to
        // dispatchTransaction.
        if (handled) {
            return true;
        }

        return dispatchTransaction(code, in, out, flags);
    }
}
