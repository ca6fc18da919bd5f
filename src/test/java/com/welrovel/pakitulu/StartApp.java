/*
 * Launches the app once, waits until its HTTP and picture workers go quiet, then draws the window
 * into a bitmap. Every dialog still showing is drawn centred on top of the screen, with a dark
 * layer beneath it. Visible texts are printed depth first, the screen before each dialog, and a
 * WebView is printed as its loaded URL. The image is then written to disk.
 */
package com.welrovel.pakitulu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.cache.ImageLoader;
import app.http.TaskExecutor;

/**
 * The start command (README, "Start"): runs the stub server, launches MainActivity as the launcher
 * does, or with -Dstart.url=... delivers that link as a VIEW intent, then prints the texts the first
 * screen shows and writes target/start-screen.png. Not a test: its name is outside surefire's test
 * patterns, so only -Dtest=StartApp runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // An empty value means an ordinary launcher start of MainActivity.
        String url = System.getProperty("start.url", "");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class);
        if (!url.isEmpty()) {
            // Browsers add CATEGORY_BROWSABLE to the links they open, so only activities that
            // accept browsable links match.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
            // As the system does: the link reaches the app only through a matching intent filter.
            ResolveInfo target = ApplicationProvider.getApplicationContext().getPackageManager().resolveActivity(intent, 0);
            if (target == null) {
                System.out.println("No activity of the app handles " + url);
                return;
            }
            // An explicit component makes launch start exactly the activity that was resolved.
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        }
        launch(intent);
        // Waits for background loading before drawing, so the screenshot holds loaded content and
        // not the loading state.
        settle();

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        System.out.println("---- screen texts ----");
        print(screen);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs that were dismissed, and those are skipped.
            if (!dialog.isShowing()) continue;
            View window = dialog.getWindow().getDecorView();
            System.out.println("---- dialog ----");
            print(window);
            // Alpha 0x99 darkens whatever is already drawn, so every further dialog darkens the
            // ones beneath it again.
            canvas.drawARGB(0x99, 0, 0, 0);
            canvas.save();
            // Centres the dialog on the screen: for a 480 px screen and a 400 px dialog the shift
            // is (480 - 400) / 2 = 40 px.
            canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // A relative path, so the target folder must already exist under the working directory.
        File png = new File("target", "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screenshot: " + png.getAbsolutePath());
    }

    /** Idles the main looper while the app's HTTP and picture workers run, until they stay quiet for a second. */
    private void settle() throws InterruptedException {
        // quiet counts milliseconds without new or unfinished tasks. end caps the whole wait at 20
        // s even if the workers never go quiet.
        long quiet = 0, seen = -1, end = System.currentTimeMillis() + 20000;
        while (quiet < 1000 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
            // Both executors' task counts are added together, so work in either pool keeps the
            // wait going.
            long tasks = TaskExecutor.pool.getTaskCount() + ImageLoader.executor.getTaskCount();
            boolean busy = TaskExecutor.pool.getCompletedTaskCount() + ImageLoader.executor.getCompletedTaskCount() < tasks;
            // Any unfinished task, or a change in the total since the last look, resets quiet.
            // Otherwise 50 ms is added, so 20 quiet checks in a row end the loop.
            quiet = busy || tasks != seen ? 0 : quiet + 50;
            seen = tasks;
        }
        // Runs the main-thread callbacks posted by the last finished tasks.
        idle();
    }

    private void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof WebView)
            System.out.println("[web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
