/*
 * Gives each test a running stub server and a way to launch MainActivity against it. Before each
 * test the server starts on the port from the stubserver.port system property; on any other port
 * than the default, the app's manifest meta-data URLs are rewritten to the server's. The helper
 * library's provider is then acquired so it exists before any activity starts. launch fills the
 * shared controller and activity fields that the other helpers read, and after each test the
 * activity is torn down before the server stops.
 */
package com.welrovel.pakitulu;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;

import com.welrovel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import api.ApiConfig;
import app.http.TaskExecutor;

/** Runs the stub server, starts the helper library's provider as the manifest registers it, launches MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Authority startServer looks the provider up by; if it does not match a manifest entry the
     * lookup gives null and the provider is not created by that step.
     */
    public static final String PROVIDER_AUTHORITY = "com.welrovel.pakitulu.cshelperlibinitprovider";

    protected StubServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // -Dstubserver.port lets test runs side by side use other ports; the manifest's meta-data
        // is pointed at it as the setting the app reads.
        int port = Integer.getInteger("stubserver.port", StubServer.DEFAULT_PORT);
        server = StubServer.start(port);
        // On the default port nothing is edited, so the manifest's own URLs stand.
        if (port != StubServer.DEFAULT_PORT) {
            Context context = ApplicationProvider.getApplicationContext();
            Bundle metaData = shadowOf(context.getPackageManager())
                    .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
            metaData.putString("com.welrovel.pakitulu.API_URL", server.apiUrl());
            metaData.putString("com.welrovel.pakitulu.BASE_URL", server.baseUrl());
            // ApiConfig.instance is static and so outlives one test; it is cleared only after both
            // URLs are in the meta-data.
            ApiConfig.instance = null;
        }
        // Robolectric creates manifest providers lazily: reach it through its authority.
        ContentProviderClient client = ApplicationProvider.getApplicationContext().getContentResolver()
                .acquireContentProviderClient(PROVIDER_AUTHORITY);
        // Only the acquisition matters, so the client is closed at once; a null client is skipped.
        if (client != null) client.close();
    }

    @After
    public void stopServer() {
        // The activity is paused, stopped and destroyed before the server stops; controller stays
        // null in tests that never launch.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    protected MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; idle then runs
        // what those steps posted to the main looper.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected MainActivity launch() {
        return launch(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class));
    }

    /** Runs the main looper until the condition holds, letting the app's HTTP worker answer in between. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 15000 ms from the first call, and the condition is tried before the
        // deadline check, so only a miss after the deadline fails.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first delivers what the HTTP worker has posted since the last poll, so the
            // condition sees it.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's HTTP worker has answered every request it was given, then delivers the answers. */
    protected void waitForRequests() {
        // The counts are equal once every task handed to the pool has finished; with no tasks at
        // all both are zero and the wait ends at once.
        waitFor("the app's requests", () -> TaskExecutor.pool.getCompletedTaskCount() == TaskExecutor.pool.getTaskCount());
        idle();
    }

    /** Recreates the activity from its saved state, as a rotation does. */
    protected void recreate() {
        controller.recreate();
        activity = controller.get();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a member in as the app keeps it: the login token in the "login" preferences. */
    protected void storeToken(String token) {
        // commit writes synchronously, so the token is in place before a following launch.
        ApplicationProvider.getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
    }

    /** The fragment the main navigation host shows. */
    protected Fragment current() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * The cast is unchecked: a wrong T fails with ClassCastException where the result is assigned,
     * and a missing id gives null.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }
}
