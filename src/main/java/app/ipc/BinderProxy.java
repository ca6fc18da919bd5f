/*
 * Pairs a remote IBinder with its descriptor and a type number. asBinder returns the wrapped
 * binder, so Android's IPC layer can pass this object wherever an IInterface is expected.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Client side of a binder interface: wraps the remote binder together with the interface
 * descriptor that both ends use.
 */
public class BinderProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;
    public final int type;

    public BinderProxy(IBinder remote, String descriptor, int type) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.type = type;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
