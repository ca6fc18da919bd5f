/*
 * A process-wide holder with a lock, a volatile single instance and a concurrent set of
 * connections. unbindQuietly unbinds a service connection and ignores the three exception kinds
 * unbinding may raise, such as for a connection that is not bound.
 */
package app.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ServiceConnection;

import androidx.annotation.RecentlyNonNull;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

public class ServiceConnectionTracker {
    public static final Object lock = new Object();
    @Nullable
    public static volatile ServiceConnectionTracker instance = null;
    public ConcurrentHashMap<ServiceConnection, ServiceConnection> connections = new ConcurrentHashMap<>();

    @SuppressLint("UntrackedBindService")
    public void unbindQuietly(@RecentlyNonNull Context context, @RecentlyNonNull ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (NoSuchElementException | IllegalArgumentException | IllegalStateException e) {
            return;
        }

    }
}
