package com.welrovel.pakitulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.welrovel.helper.ui.BitmapUtil;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import api.ApiConfig;
import api.Resource;
import app.cache.CachedImageLoader;
import app.cache.ImageStateHandler;
import app.http.HttpUtils;
import app.http.ParsedRequest;
import app.ui.list.ClassHistoryAdapter;
import json.JsonReader;

/** Rules under the jobs that no screen test reaches: picture loading and cutting, request callbacks, messages, links, grades. */
public class RulesTest extends AppTestBase {

    private final Context context = ApplicationProvider.getApplicationContext();
    private final Drawable placeholder = new ColorDrawable(Color.GRAY);

    /** A thumbnail loader set up as the news list's (fill, sample, round: 7), with a placeholder while loading. */
    private CachedImageLoader thumbnails() {
        CachedImageLoader loader = new CachedImageLoader(context, "rulesThumb", 1);
        loader.setLoadFlags(4);
        loader.maxRetries = 7;
        loader.stateListener = new ImageStateHandler(placeholder);
        return loader;
    }

    /** A view not laid out yet; its layout size less padding is the size asked for (0 for wrap_content). */
    private ImageView imageView(int width, int height) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.setPadding(5, 5, 5, 5);
        return view;
    }

    private static Bitmap shown(ImageView view) {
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
        loader.load(second, key, url, null, null);
        loader.load(missing, "news-9.png", server.url("img/news-9.png"), null, null);
        loader.load(unsized, "news-1002.png", server.url("img/news-1002.png"), null, null);
        assertSame(placeholder, second.getDrawable());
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
        assertSame(shown(first), shown(again));
        CachedImageLoader next = thumbnails();
        next.load(fromFile, key, url, null, null);
        waitFor("the picture from the file", () -> shown(fromFile) != null);
    }

    @Test
    public void aCacheFolderThatCannotBeMadeLeavesALoaderWithNoFiles() throws IOException {
        // A file standing where the folder goes: nothing to list, nothing registered.
        assertTrue(new File(context.getCacheDir(), "blockedThumb").createNewFile());
        assertTrue(new CachedImageLoader(context, "blockedThumb", 1).httpCache.entries.isEmpty());
    }

    @Test
    public void samplingAndCuttingFollowTheViewsShape() {
        // Fill mode (thumbnails, calendar icons: 3) samples by the side it will cut, so the other still
        // covers the view; fit mode (2) by the other side; the carousel's 10 steps up while a side is too big.
        assertEquals(3, BitmapUtil.calculateInSampleSize(4000, 3000, 1000, 1000, 3));
        assertEquals(4, BitmapUtil.calculateInSampleSize(4000, 3000, 1000, 1000, 2));
        assertEquals(5, BitmapUtil.calculateInSampleSize(4000, 3000, 900, 900, 10));
        assertEquals(1, BitmapUtil.calculateInSampleSize(64, 48, 100, 100, 10));
        // A wide source loses equal margins left and right; a source smaller than the view shrinks the
        // view's shape to fit, then loses equal margins top and bottom.
        Bitmap wide = BitmapUtil.cropToFit(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100, 100, 3);
        assertEquals("100x100", size(wide));
        assertEquals(100, shadowOf(wide).getCreatedFromX());
        assertEquals(200, shadowOf(wide).getCreatedFromWidth());
        Bitmap small = BitmapUtil.cropToFit(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888), 400, 400, 3);
        assertEquals("200x200", size(small));
        assertEquals(50, shadowOf(small).getCreatedFromY());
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
        assertEquals(List.of("A+", "A", "B-", "B+", "D", "F", ""), grades);
    }

    /** A callback that notes the tags and errors it is given; replies are skipped. */
    private static HttpUtils.Callback noting(List<Object> tags, List<Exception> errors) {
        return new HttpUtils.Callback() {
            @Override public int parseResponse(Object tag, JsonReader reader) {
                tags.add(tag);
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
        assertEquals(List.of("params"), tags);

        ParsedRequest cancelled = new ParsedRequest(noting(tags, errors), "cancelled");
        cancelled.url = new URL(server.apiUrl() + "news/listcat");
        cancelled.method = 3;
        cancelled.run();
        idle();
        assertNull(server.lastRequest("news/listcat"));
        assertEquals("Cancelled.", errors.get(0).getMessage());
    }
}
