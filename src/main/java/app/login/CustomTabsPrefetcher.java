/*
 * Keeps one Custom Tabs client and one session in static fields shared by the whole process, so
 * prefetch calls made anywhere reuse them. The service connection callback stores the client,
 * warms it up and opens a session, and prefetchUrl then hints the next URL to that session. Until
 * the service has connected the client is null, so no session can be made and prefetchUrl does
 * nothing.
 */
package app.login;

import android.content.ComponentName;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.Objects;

public class CustomTabsPrefetcher extends CustomTabsServiceConnection {
    public static CustomTabsClient customTabsClient;
    public static CustomTabsSession customTabsSession;

	@Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient client) {
        customTabsClient = client;
        client.warmup(0L);
        CustomTabsPrefetcher.createSession();
    }

    /**
     * Tries to create a missing session first, so a prefetch still works if an earlier attempt
     * left the session null.
     */
    public static void prefetchUrl(Uri url) {
        if (customTabsSession == null) {
            CustomTabsPrefetcher.createSession();
        }
        CustomTabsSession session = customTabsSession;
        if (session != null) {
            Objects.requireNonNull(session);
            session.mayLaunchUrl(url, null, null);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Do nothing
    }

    public static void createSession() {
        if (customTabsSession == null) {
            CustomTabsClient client = customTabsClient;
            CustomTabsSession session = null;
            if (client != null) {
                Objects.requireNonNull(client);
                session = client.newSession(null);
                // If the session could not be made, null is stored, so the next call tries
                // again.
                customTabsSession = session;
            }
        }
    }
}
