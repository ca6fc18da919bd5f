/*
 * Declares a binder interface under the IObjectWrapper descriptor. Stub is the local side with
 * version fixed at 0 by its static initializer, and Proxy wraps a remote IBinder under the same
 * descriptor.
 */
package dynamic;

import android.os.IBinder;
import android.os.IInterface;

import app.ipc.BinderProxy;

public interface ObjectWrapper extends IInterface
{
	class Stub extends app.binder.ServiceStub implements ObjectWrapper
	{
		public static final int version;
		
		public Stub() {
			super("com.google.android.gms.dynamic.IObjectWrapper");
		}
		
		static
		{
			version = 0;
		}
		
		public static final class Proxy extends BinderProxy implements ObjectWrapper
		{
			public Proxy(IBinder source) {
				super(source, "com.google.android.gms.dynamic.IObjectWrapper", 2);
			}
		}
	}
}
