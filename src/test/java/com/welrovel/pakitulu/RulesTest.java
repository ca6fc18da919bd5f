/*
 * Exercises rules that no screen test reaches, by calling the classes directly with small inputs:
 * the cached image loader and the bitmap sampling and cropping it relies on, the paging layout's
 * view reuse and wrap-around drag, nested scroll offsets, failure messages, URL resolution, grade
 * formatting and HTTP request callbacks. Picture tests share one placeholder drawable, so identity
 * checks can tell it apart from a loaded picture. Pictures come from the stub server, and a test
 * can stop the server to prove that a later result came from memory or from the file cache.
 */
package com.welrovel.pakitulu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.test.core.app.ApplicationProvider;

import com.welrovel.helper.ui.BitmapUtil;
import com.welrovel.helper.ui.FlickableListLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import api.ApiConfig;
import api.Resource;
import app.cache.CachedImageLoader;
import app.cache.ImageStateHandler;
import app.http.HttpUtils;
import app.http.ParsedRequest;
import app.ui.list.ClassHistoryAdapter;
import app.view.NestedScrollingChildHelper;
import json.JsonReader;

/** Rules under the jobs that no screen test reaches: picture loading and cutting, pages, nested scrolling, request callbacks, messages, links, grades. */
public class RulesTest extends AppTestBase {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Compared by identity, so only this exact instance counts as the loading placeholder.
     */
    private final Drawable placeholder = new ColorDrawable(Color.GRAY);

    /** A thumbnail loader set up as the news list's (fill, sample, round: 7), with a placeholder while loading. */
    private CachedImageLoader thumbnails() {
        CachedImageLoader loader = new CachedImageLoader(context, "rulesThumb", 1);
        loader.setLoadFlags(4);
        loader.decodeFlags = 7;
        loader.stateListener = new ImageStateHandler(placeholder);
        return loader;
    }

    /** A view not laid out yet; its layout size less padding is the size asked for (0 for wrap_content). */
    private ImageView imageView(int width, int height) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // With 5 px of padding on every side, a 60x40 view asks for a 50x30 picture.
        view.setPadding(5, 5, 5, 5);
        return view;
    }

    private static Bitmap shown(ImageView view) {
        // Returns null both for the placeholder and for a cleared view, so null means no picture
        // is shown.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void picturesComeFromMemoryTheFileOrOneDownloadCutToTheirViewAndAMissingOneClears() {
        CachedImageLoader loader = thumbnails();
        String key = "news-1001.png", url = server.url("img/" + key);
        ImageView first = imageView(60, 40), second = imageView(60, 40), missing = imageView(60, 40),
                unsized = imageView(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Views asking for one picture at once share its download and show the placeholder meanwhile.
        loader.load(first, key, url, null, null);
        // The same key is still downloading for the first view, so the second view waits on that
        // download.
        loader.load(second, key, url, null, null);
        // news-9.png does not exist on the server, and the 404 it gets must leave the view empty.
        loader.load(missing, "news-9.png", server.url("img/news-9.png"), null, null);
        loader.load(unsized, "news-1002.png", server.url("img/news-1002.png"), null, null);
        assertSame(placeholder, second.getDrawable());
        // The loader's pending requests become empty only when every download above has finished
        // or failed.
        waitFor("the pictures", () -> loader.requests.isEmpty());
        // The 64x48 picture is cut to 50x30; a view without a size gets it whole; a 404 clears the view.
        assertSame(shown(first), shown(second));
        assertEquals("50x30", size(shown(first)));
        assertEquals("64x48", size(shown(unsized)));
        assertNull(missing.getDrawable());

        // With the server gone, a view bound again gets the picture from memory at once, a new loader from the file.
        server.stop();
        ImageView again = imageView(60, 40), fromFile = imageView(60, 40);
        loader.load(again, key, url, null, null);
        // Checked right after load with no wait, so a picture found in memory is set
        // synchronously.
        assertSame(shown(first), shown(again));
        // A new loader with the same folder name finds the file the first loader wrote, although
        // the server is down.
        CachedImageLoader next = thumbnails();
        next.load(fromFile, key, url, null, null);
        waitFor("the picture from the file", () -> shown(fromFile) != null);
    }

    @Test
    public void aCacheFolderThatCannotBeMadeLeavesALoaderWithNoFiles() throws IOException {
        // A file standing where the folder goes: nothing to list, nothing registered.
        assertTrue(new File(context.getCacheDir(), "blockedThumb").createNewFile());
        // No cache entries means the loader ended up with no files to use.
        assertTrue(new CachedImageLoader(context, "blockedThumb", 1).httpCache.entries.isEmpty());
    }

    @Test
    public void samplingAndCuttingFollowTheViewsShape() {
        // Fill mode (thumbnails, calendar icons: 3) samples by the side it will cut, so the other still
        // covers the view; fit mode (2) by the other side; the carousel's 10 steps up while a side is too big.
        assertEquals(3, BitmapUtil.calculateInSampleSize(4000, 3000, 1000, 1000, 3));
        // Worked numbers: 4000x3000 into 1000x1000 cuts the width in fill mode, so it samples by
        // height, 3000/1000 = 3. Fit mode samples by width, 4000/1000 = 4. Mode 10 with a 900
        // target gives 5, because 4000/4 = 1000 is still over 900 while 4000/5 = 800 is not. A
        // source already smaller than the target keeps 1.
        assertEquals(4, BitmapUtil.calculateInSampleSize(4000, 3000, 1000, 1000, 2));
        assertEquals(5, BitmapUtil.calculateInSampleSize(4000, 3000, 900, 900, 10));
        assertEquals(1, BitmapUtil.calculateInSampleSize(64, 48, 100, 100, 10));
        // A wide source loses equal margins left and right; a source smaller than the view shrinks the
        // view's shape to fit, then loses equal margins top and bottom.
        Bitmap wide = BitmapUtil.cropToFit(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100, 100, 3);
        assertEquals("100x100", size(wide));
        // 400x200 into 100x100: the middle 200x200 square, starting at x=100, is taken and scaled
        // to 100x100.
        assertEquals(100, shadowOf(wide).getCreatedFromX());
        assertEquals(200, shadowOf(wide).getCreatedFromWidth());
        Bitmap small = BitmapUtil.cropToFit(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888), 400, 400, 3);
        assertEquals("200x200", size(small));
        // 200x300 into 400x400: the square shape shrinks to 200x200, which leaves (300 - 200) / 2
        // = 50 px off the top.
        assertEquals(50, shadowOf(small).getCreatedFromY());
        // Fill mode without sampling (1) cuts the same way.
        Bitmap unsampled = BitmapUtil.cropToFit(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100, 100, 1);
        assertEquals(100, shadowOf(unsampled).getCreatedFromX());
        assertEquals(200, shadowOf(unsampled).getCreatedFromWidth());
    }

    @Test
    public void pagesShownAgainKeepTheViewTheAdapterGaveAndAnAdapterCanBeTakenAway() {
        // An adapter that makes a new view each time instead of binding the one it is given.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 0, List.of("a", "b", "c")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return new View(context);
            }
        };
        FlickableListLayout pages = new FlickableListLayout(context, null);
        pages.setAdapter(adapter);
        // Pages 0 and 1 are made hidden; page 2 takes page 0's view, and showing it gets a new one.
        pages.getPageView(0, false, false);
        pages.getPageView(1, false, false);
        pages.getPageView(2, false, false);
        // Its third argument differs from the earlier calls, so the adapter is asked again and
        // returns a new view for page 2.
        View shown = pages.getPageView(2, false, true);
        pages.hideAndCache(2);
        // The view made by that last call is the one hidden, which proves the layout kept the
        // adapter's new view rather than the one it passed in.
        assertEquals(View.INVISIBLE, shown.getVisibility());
        // Taking the adapter away leaves no page.
        pages.setAdapter(null);
        assertEquals(0, pages.getChildCount());
    }

    /** Lets the pages' scroll run out and commits its page, as the frames drawn meanwhile would. */
    private static void settle(FlickableListLayout pages) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No frames are drawn in this test, so the scroll steps that drawing would run are called
        // by hand.
        pages.computeScroll();
        pages.computeScroll();
    }

    @Test
    public void wrappingPagesDraggedSlowlyPastHalfAPageRightOfTheFirstTurnToTheLast() {
        FlickableListLayout pages = new FlickableListLayout(context, null);
        pages.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, List.of("a", "b")));
        pages.setWrapAround(true);
        pages.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Pages are 400 px wide, so every drag distance below is measured against 400.
        pages.layout(0, 0, 400, 300);
        settle(pages);
        // A slow drag of 0.7 page to the right of the first page brings the last page nearer.
        long t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 150, 0));
        for (int i = 1; i <= 8; i++)
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, 40 + 40 * i, 150, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 1800, MotionEvent.ACTION_UP, 360, 150, 0));
        settle(pages);
        // With two pages that wrap around, the last page is index 1.
        assertEquals(1, pages.getCurrView());
    }

    @Test
    public void nestedScrollTellsTheCallerHowFarTheParentMovedTheView() {
        // A real activity gives the views a window, which the parent needs to lay out and to
        // report window offsets.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NestedScrollView parent = new NestedScrollView(activity);
        View content = new View(activity);
        // 300 px of content in a 100 px parent leaves the parent 200 px of room to scroll.
        content.setMinimumHeight(300);
        parent.addView(content);
        activity.setContentView(parent, new ViewGroup.LayoutParams(100, 100));
        waitFor("the layout", () -> parent.getHeight() == 100);
        NestedScrollingChildHelper helper = new NestedScrollingChildHelper(content);
        // Nested scrolling is switched on through the field, and it must be on before the scroll
        // starts.
        helper.nestedScrollingEnabled = true;
        helper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
        // The parent scrolls by the 20 px left over, so the view moves 20 px up in the window.
        int[] offset = new int[2];
        // The arguments are dxConsumed, dyConsumed, dxUnconsumed and dyUnconsumed, so all 20 px go
        // to the parent as unconsumed.
        helper.dispatchNestedScrollWithType(0, 0, 0, 20, offset, ViewCompat.TYPE_NON_TOUCH, null);
        assertArrayEquals(new int[]{0, -20}, offset);
    }

    @Test
    public void failureMessagesRelativeLinksAndGrades() throws Exception {
        // A failure without a message shows its string; other errors their own text.
        assertEquals(context.getString(R.string.error_not_logged_in), new Resource.Failure<>(R.string.error_not_logged_in).getMessage(context));
        assertEquals("timeout", new Resource.Failure<>(new IOException("timeout")).getMessage(context));
        // A link starting with "/" is still relative to the base URL.
        assertEquals(server.url("img/a.png?res=1&hl=en"), ApiConfig.getInstance(context).resolveUrl("/img/a.png"));
        // Class history grades: tens give the letter, the last digit + (0-2) or - (7-9); under 60 F; no score blank.
        Method grade = ClassHistoryAdapter.class.getDeclaredMethod("formatScore", float.class);
        grade.setAccessible(true);
        List<String> grades = new ArrayList<>();
        for (float score : new float[]{100, 95, 89.9f, 80, 65, 59.9f, 0})
            grades.add((String) grade.invoke(null, score));
        // Worked examples: 100 gives tens 10 and digit 0, so A+. 89.9 gives tens 8 and digit 9, so
        // B-. 95 has digit 5, so it gets no sign. 0 counts as no score and gives an empty string.
        assertEquals(List.of("A+", "A", "B-", "B+", "D", "F", ""), grades);
    }

    /** A callback that notes the tags and errors it is given; replies are skipped. */
    private static HttpUtils.Callback noting(List<Object> tags, List<Exception> errors) {
        return new HttpUtils.Callback() {
            @Override public int parseResponse(Object tag, JsonReader reader) {
                tags.add(tag);
                // The reply's JSON value is consumed unread.
                reader.skipValue();
                return 0;
            }
            @Override public void onError(Object tag, Exception exception) {
                tags.add(tag);
                errors.add(exception);
            }
        };
    }

    @Test
    public void aRequestHandsItsTagToTheCallbackAndACancelledOneIsNotSent() throws Exception {
        List<Object> tags = new ArrayList<>();
        List<Exception> errors = new ArrayList<>();
        HttpUtils.get(new URL(server.apiUrl() + "init/getparams"), noting(tags, errors), "params");
        waitForRequests();
        // The one reply came back with the tag given to get, and no error was reported.
        assertEquals(List.of("params"), tags);

        ParsedRequest cancelled = new ParsedRequest(noting(tags, errors), "cancelled");
        cancelled.url = new URL(server.apiUrl() + "news/listcat");
        // With method set to 3, run() sends nothing; it reports a failure to onError instead.
        cancelled.method = 3;
        cancelled.run();
        idle();
        assertNull(server.lastRequest("news/listcat"));
        // The earlier request reported no error, so the first error in the list is the cancelled
        // one.
        assertEquals("Cancelled.", errors.get(0).getMessage());
    }
}
