/*
 * Checks the start of the app against the stub server: the home screen and its buttons, the timed
 * and flicked carousel, the signed-in state, pushed news, the update prompt, search, incoming
 * links, retry after failure, and file caching that waits for the helper library's provider.
 * homeLoaded is the shared sync point: it waits until the carousel has data and every request is
 * answered. current() gives the fragment on screen, and the fragment checks run after idle so that
 * fragment transactions have run. Links are delivered either at launch or through newIntent to the
 * running activity.
 */
package com.welrovel.pakitulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.welrovel.helper.CSHelperLibInitProvider;
import com.welrovel.helper.ui.FlickableListLayout;
import com.welrovel.pakitulu.ui.AboutFragment;
import com.welrovel.pakitulu.ui.ClassFragment;
import com.welrovel.pakitulu.ui.EventsListFragment;
import com.welrovel.pakitulu.ui.MainFragment;
import com.welrovel.pakitulu.ui.MemberInfoFragment;
import com.welrovel.pakitulu.ui.NewsDetailFragment;
import com.welrovel.pakitulu.ui.NewsListFragment;
import com.welrovel.pakitulu.ui.ResourcesFragment;
import com.welrovel.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.http.FileCache;
import badge.CountBadgeDrawable;
import config.CSHelperConfig;

public class StartTest extends AppTestBase {

    private long requests(String endpoint) {
        // The server's threads add to this list, so it is read under its own lock.
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.endpoint.equals(endpoint)).count();
        }
    }

    /** Waits for the home data (init/getdefault) to be shown and every request the start sent to be answered. */
    private void homeLoaded() {
        FlickableListLayout carousel = view(R.id.carousel);
        waitFor("the carousel", () -> carousel.adapter != null);
        waitForRequests();
    }

    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    private String newsDetailId() {
        // On failure the message names the fragment actually on screen.
        assertTrue(String.valueOf(current()), current() instanceof NewsDetailFragment);
        return current().requireArguments().getString("id");
    }

    @Test
    public void mainScreenShowsSixButtonsAndCarouselPictures() {
        launch();
        FlickableListLayout carousel = view(R.id.carousel);
        waitFor("the carousel", () -> carousel.adapter != null);
        assertEquals(2, carousel.adapter.getCount());
        ImageView page = carousel.getChildAt(0).findViewById(R.id.pic);
        waitFor("the first carousel picture", () -> page.getDrawable() instanceof BitmapDrawable);
        homeLoaded();
        // Exactly one home data request, so loading the home screen does not fetch it twice.
        assertEquals(1, requests("init/getdefault"));
        // With no notice set on the server, no dialog appears at start.
        assertNull(ShadowDialog.getLatestDialog());
        // The downloaded carousel picture is also written to the carouselThumb cache folder.
        assertTrue(new File(activity.getCacheDir(), "carouselThumb/carousel-1.png").exists());

        // button21 is left out of the loop because its label depends on sign-in, and it is checked
        // on its own below.
        int[] buttons = {R.id.button00, R.id.button10, R.id.button20, R.id.button01, R.id.button11};
        Class<?>[] screens = {NewsListFragment.class, ClassFragment.class, ResourcesFragment.class,
                EventsListFragment.class, AboutFragment.class};
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < buttons.length; i++) {
            Button button = view(buttons[i]);
            labels.add(button.getText().toString());
            button.performClick();
            idle();
            assertEquals(screens[i], current().getClass());
            // Going back after each click means every button is clicked from the main screen.
            activity.onBackPressed();
            idle();
        }
        assertEquals(List.of("News", "Classes", "Resources", "Events", "About"), labels);
        Button button21 = view(R.id.button21);
        assertEquals(activity.getString(R.string.main_button_21), button21.getText().toString());
    }

    /** Lets time pass as on a device: the looper runs and the screen draws a frame every 50 ms. */
    private void frames(long millis) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Drawing is what runs the carousel's scroll steps, so the looper alone would not move
            // it.
            screen.draw(canvas);
        }
    }

    private String tapPage(FlickableListLayout carousel) {
        // The current page number is used as the child index, so this depends on page views being
        // kept in page order.
        carousel.getChildAt(carousel.getCurrView()).findViewById(R.id.pic).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void carouselTurnsByItselfAndByAFlickAndATapOpensThePagesLink() {
        launch();
        homeLoaded();
        FlickableListLayout carousel = view(R.id.carousel);
        frames(100);
        // An absolute link opens as it is, a relative one against the base URL.
        assertEquals("https://news.example/appweb/web/news/detail/1001", tapPage(carousel));
        // Every five seconds the next page; after the last, the first again.
        frames(4800);
        // Worked times: 0.1 + 4.8 = 4.9 s is still short of 5 s, so page 0 shows; 0.6 s more
        // reaches 5.5 s and page 1.
        assertEquals(0, carousel.getCurrView());
        frames(600);
        assertEquals(1, carousel.getCurrView());
        assertEquals(server.url("page/speak/3001.html?res=1&hl=en"), tapPage(carousel));
        // 6 s more reaches 11.5 s, past the turn at 10 s that follows the last page, so page 0
        // shows again.
        frames(6000);
        assertEquals(0, carousel.getCurrView());
        // A flick to the left turns to the next page.
        long t = SystemClock.uptimeMillis();
        float y = carousel.getHeight() / 2f, w = carousel.getWidth();
        // The finger moves from 0.8 to 0.2 of the width in 60 ms, 0.12 of the width every 10 ms, a
        // fast leftward flick.
        carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        for (int i = 1; i <= 5; i++)
            carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.8f - 0.12f * i), y, 0));
        carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        frames(600);
        assertEquals(1, carousel.getCurrView());
        // The scroll ending at exactly one page width shows that page 1 settled fully into place.
        assertEquals(w, carousel.getScrollX(), 0);
    }

    @Test
    public void signedInMemberSeesMemberButtonAndUnreadCountBadge() {
        // The stored token is one the stub server accepts, so the app starts signed in.
        storeToken(server.tokenFor("alice"));
        launch();
        Button button21 = view(R.id.button21);
        waitFor("the signed-in label", () -> activity.getString(R.string.main_button_21_loggedin).contentEquals(button21.getText()));
        Toolbar toolbar = view(R.id.toolbar);
        waitFor("the unread count", () -> {
            LayerDrawable icon = (LayerDrawable) toolbar.getMenu().findItem(R.id.action_msg).getIcon();
            // The unread count is the count of the badge layer inside the message icon.
            return ((CountBadgeDrawable) icon.findDrawableByLayerId(R.id.ic_count)).count == 1;
        });
        button21.performClick();
        idle();
        assertTrue(current() instanceof MemberInfoFragment);
    }

    @Test
    public void pushedNewsShowsOnceAndMoreOpensIt() {
        // The server's start data names news 1001 as a notice to show.
        server.setNotice(1001L);
        launch();
        homeLoaded();
        waitFor("the news dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Harvest festival dates announced", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The whole 64x48 picture, not a strip cut from it (the box's 4:3 rounds to a pixel less).
        ImageView thumb = dialog.findViewById(R.id.thumbnail);
        waitFor("the picture", () -> thumb.getDrawable() instanceof BitmapDrawable);
        Bitmap picture = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        assertEquals(48, picture.getHeight());
        assertEquals(64, picture.getWidth(), 1);
        // Turned with the notice open, the app shows it once again and "more" still opens the news.
        recreate();
        homeLoaded();
        // After recreation exactly one dialog is showing, so the old one is not left open beside
        // the new one.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Harvest festival dates announced", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1001", newsDetailId());
        waitFor("the news page request", () -> server.lastRequest("news/1001/detail") != null);
    }

    /** How many observers a LiveData holds (its private map of them). */
    private static int observers(LiveData<?> data) throws Exception {
        // LiveData keeps its observers in the private mObservers map, so the count is read through
        // reflection.
        Field map = LiveData.class.getDeclaredField("mObservers");
        map.setAccessible(true);
        return ((SafeIterableMap<?, ?>) map.get(data)).size();
    }

    @Test
    public void pauseAndResumeKeepOneObserverEach() throws Exception {
        launch();
        homeLoaded();
        // A second registration on resume would make these counts 2.
        controller.pause().resume();
        idle();
        MainFragment main = (MainFragment) current();
        assertEquals(1, observers(main.userViewModel.getUserResult()));
        assertEquals(1, observers(main.newsViewModel.carouselItems));
        assertEquals(1, observers(main.newsViewModel.bbsCount));
    }

    @Test
    public void serverAboveTheAppsApiVersionOffersAnUpdate() {
        // A minimum API of 2 on the server makes the app offer an update.
        server.setMinApi(2);
        launch();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_update_available), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Closing the dialog leaves the app on the main screen.
        assertTrue(current() instanceof MainFragment);
    }

    @Test
    public void toolbarSearchOpensTheNewsListFilteredByTheKeyword() {
        launch();
        MenuItem search = ((Toolbar) view(R.id.toolbar)).getMenu().findItem(R.id.app_bar_search);
        // The search view is expanded as a tap on the toolbar icon would do, before the query is
        // submitted.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("festival", true);
        idle();
        assertTrue(current() instanceof NewsListFragment);
        waitFor("the search request", () -> server.lastRequest("news/list") != null);
        assertEquals("festival", server.lastRequest("news/list").get("k"));
        RecyclerView list = view(R.id.list);
        waitFor("one result", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The list is laid out by hand so its row view exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals("Harvest festival dates announced", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void newsLinkOpensItsDetailAtLaunchAndInTheRunningApp() {
        // The link is delivered at launch, and its last path part becomes the detail screen's id.
        launch(link("https://news.example/appweb/web/news/detail/1003"));
        assertEquals("1003", newsDetailId());
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof MainFragment);

        // Another host or path leaves the screen as it is; a link from another screen lands on top of the main screen.
        ((Button) view(R.id.button00)).performClick();
        idle();
        // Neither link matches, one by host and one by path, so the news list stays on screen.
        controller.newIntent(link("https://other.example/appweb/web/news/detail/1002"));
        controller.newIntent(link("https://news.example/appweb/web/class/detail/1002"));
        idle();
        assertTrue(current() instanceof NewsListFragment);
        // The http form of the link is accepted as well as https.
        controller.newIntent(link("http://news.example/appweb/web/news/detail/1002"));
        idle();
        assertEquals("1002", newsDetailId());
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof MainFragment);
    }

    @Test
    public void unreachableServerShowsRetryAndRetryLoadsOnceItAnswers() throws Exception {
        // The port is kept so the server can be started again at the same address.
        int port = server.port;
        server.stop();
        launch(link("https://news.example/appweb/web/news/detail/1003"));
        TextView message = view(R.id.loading_msg);
        Button retry = view(R.id.retry);
        waitFor("the failure state", () -> retry.isShown());
        assertEquals(activity.getString(R.string.loading_fail), message.getText().toString());

        server = StubServer.start(port);
        retry.performClick();
        WebView page = view(R.id.webview);
        waitFor("the news page", () -> page.isShown());
        // The query is cleared so only the path of the loaded page is compared.
        assertEquals(server.url("page/news/1003.html"), Uri.parse(shadowOf(page).getLastLoadedUrl()).buildUpon().clearQuery().toString());
    }

    @Test
    public void picturesLoadOnlyAfterTheHelperLibraryProviderRan() throws Exception {
        // As in a process where the manifest's provider has not run.
        CSHelperConfig.initialized = false;
        CSHelperConfig.packageName = null;
        // A fresh cache in its own folder, so no file from another test can be found.
        FileCache cache = new FileCache(ApplicationProvider.getApplicationContext(), "checkTest", 1);
        List<File> delivered = new ArrayList<>();
        FileCache.FileCallback callback = (file, storage, name, error) -> delivered.add(file);
        URL url = new URL(server.url("img/carousel-1.png"));
        cache.getFile("carousel-1.png", url, callback, 4);
        // The sleep gives a worker time to act, yet nothing, not even a failed callback, may
        // arrive before the provider has run.
        Thread.sleep(300);
        idle();
        assertTrue(delivered.isEmpty());
        assertFalse(new File(cache.directory, "carousel-1.png").exists());

        // Running the provider sets up the library's configuration. After that the same cache,
        // asked again, downloads and delivers the file.
        Robolectric.setupContentProvider(CSHelperLibInitProvider.class, PROVIDER_AUTHORITY);
        cache.getFile("carousel-1.png", url, callback, 4);
        waitFor("the picture file", () -> !delivered.isEmpty());
        assertNotNull(delivered.get(0));
        assertTrue(delivered.get(0).length() > 0);
    }
}
