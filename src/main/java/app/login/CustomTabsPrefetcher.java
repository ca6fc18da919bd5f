package app.login;

import android.content.ComponentName;
import android.net.Uri;
import android.os.RemoteException;

import java.util.Objects;

public class CustomTabsPrefetcher extends n.d_2 {
    /**
     * These fields are static and shared by every instance: the last client to connect and the
     * single session built from it.
     */
    public static n.c_2 customTabsClient;
    public static n.f_2 customTabsSession;

	@Override
    public void a(ComponentName componentName, n.c_2 client) {
        customTabsClient = client;
        try {
            client.a.l(0L);
        } catch (RemoteException e) {
            // Do nothing
        }
        // The session is created as soon as a client connects, so later prefetches find it ready.
        CustomTabsPrefetcher.createSession();
    }

    public static void prefetchUrl(Uri url) {
        // Creation is retried lazily. While no client has connected, the session stays null and
        // the prefetch is silently skipped.
        if (customTabsSession == null) {
            CustomTabsPrefetcher.createSession();
        }
        n.f_2 session = customTabsSession;
        if (session != null) {
            Objects.requireNonNull(session);
            try {
                ((a.b_2) session.b).k((a.a_2) session.c, url, null, null);
            } catch (RemoteException e) {
                // Do nothing
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Do nothing
    }

    public static void createSession() {
        // Once a session exists it is kept, even if a newer client connects.
        if (customTabsSession == null) {
            n.c_2 client = customTabsClient;
            n.f_2 session = null;
            if (client != null) {
                Objects.requireNonNull(client);
                n.b_2 callback = new n.b_2(client);
                try {
                    if (client.a.e(callback)) {
                        session = new n.f_2(client.a, callback, client.b);
                    }
                } catch (RemoteException e) {
                    // Do nothing.
                }
                // If the call returns false or throws, null is stored, so the next call tries
                // again.
                customTabsSession = session;
            }
        }
    }
}
