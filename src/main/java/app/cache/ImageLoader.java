/*
 * Keeps the state for loading bitmaps into image views and other bitmap targets. It holds a
 * background thread pool shared by all loaders, a Handler on the main thread, weak maps from each
 * waiting view or target to its key, and pending requests by key. An ImageRequest gathers
 * everything waiting on one key. Its deliver method hands over the bitmap, or null on failure,
 * drops those key entries and empties its lists. The cache type is chosen once, in the
 * constructor.
 */
package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.http.PriorityThreadFactory;
import config.CSHelperConfig;

public class ImageLoader {
    public static final ThreadPoolExecutor executor;
    public final Handler mainHandler;
    /**
     * Weak keys let a view that is garbage-collected drop out of the map without being removed by
     * hand.
     */
    public final WeakHashMap<ImageView, String> viewKeys = new WeakHashMap<>();
    public final WeakHashMap<BitmapTarget, String> targetKeys = new WeakHashMap<>();
    public final HashMap<String, ImageRequest> requests = new HashMap<>();
    public BitmapCache cache;
    public int decodeFlags = 2;

    public ImageLoader.ImageStateListener stateListener;

    public ImageLoader(Context context) {
        // The Handler is built on the application's main looper, so anything posted to it runs on
        // the UI thread.
        this.mainHandler = new Handler(context.getApplicationContext().getMainLooper());
        // From HONEYCOMB_MR1 on, an LRU cache sized 4 << 20 (4,194,304) is used; older platforms
        // get the soft-reference cache.
        this.cache = CSHelperConfig.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB_MR1) ? new BitmapCache.LruBitmapCache(4 << 20) : new BitmapCache.SoftBitmapCache();
    }

    static {
        int processors = Runtime.getRuntime().availableProcessors();
        // Two or fewer cores give one thread; otherwise one core is left free, so 8 cores give 7
        // threads.
        if (processors <= 2) {
            processors = 1;
        } else {
            --processors;
        }
        TimeUnit timeUnit = TimeUnit.SECONDS;
        LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>();
        PriorityThreadFactory threadFactory = PriorityThreadFactory.BACKGROUND;
        // Core threads up to the maximum, as the queue is unbounded; each exits after 10 idle seconds.
        executor = new ThreadPoolExecutor(processors, processors, 10, timeUnit, linkedBlockingQueue, threadFactory);
        executor.allowCoreThreadTimeOut(true);
    }

    public class ImageRequest {
        public final WeakHashMap<ImageView, ImageStateListener> viewCallbacks = new WeakHashMap<>();
        /**
         * Each target maps to itself; deliver reads only the keys.
         */
        public final WeakHashMap<BitmapTarget, BitmapTarget> targetCallbacks = new WeakHashMap<>();
        public final ImageCache target;

        public int width;
        public int height;

        public ImageRequest(ImageCache target) {
            this.target = target;
        }

        public void deliver(Bitmap bitmap) {
            for (Map.Entry<ImageView, ImageStateListener> entry : this.viewCallbacks.entrySet()) {
                ImageView imageView = entry.getKey();
                ImageStateListener viewListener = entry.getValue();
                // The view's key entry is dropped before the view is updated, so the view no
                // longer counts as waiting on this key.
                ImageLoader.this.viewKeys.remove(imageView);
                // a listener returning false handles the view itself
                if (viewListener != null && !viewListener.applyState(imageView, bitmap == null ? 1 : 2)) {
                    continue;
                }
                // A null bitmap means the load failed, so the view is cleared rather than left
                // showing old content.
                if (bitmap == null) {
                    imageView.setImageDrawable(null);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }
            // Clearing after delivery means a second deliver call finds nothing to notify.
            this.viewCallbacks.clear();
            for (Map.Entry<BitmapTarget, BitmapTarget> entry : this.targetCallbacks.entrySet()) {
                BitmapTarget key = entry.getKey();
                ImageLoader.this.targetKeys.remove(key);
                // Targets get status 1 for failure and 2 for success, and receive the bitmap only
                // if they accept that status.
                if (key.acceptStatus(bitmap == null ? 1 : 2)) {
                    key.setBitmap(bitmap);
                }
            }
            this.targetCallbacks.clear();
        }
    }

    public interface BitmapTarget {
        boolean acceptStatus(int status);

        void setBitmap(Bitmap bitmap);
    }

    public interface ImageStateListener {
        boolean applyState(ImageView imageView, int state);
    }

    public interface ImageCache {}
}
