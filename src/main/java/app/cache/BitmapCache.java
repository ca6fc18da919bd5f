/*
 * Defines a string-keyed bitmap cache with two versions. One keeps soft references in a HashMap,
 * so the garbage collector may clear entries under memory pressure. The other uses an LruCache
 * weighed in kilobytes. In both, putting a null bitmap removes the key rather than storing it.
 */
package app.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public abstract class BitmapCache {

    abstract public Bitmap get(String key);
    abstract public void put(String key, Bitmap bitmap);

    public static class SoftBitmapCache extends BitmapCache {

        public HashMap<String, SoftReference<Bitmap>> map = new HashMap<>();

        @Override
        public Bitmap get(String key) {
            SoftReference<Bitmap> ref = map.get(key);
            // A missing key and a reference the collector has cleared both give null, so a caller
            // can't tell them apart.
            return (ref != null) ? ref.get() : null;
        }

        @Override
        public void put(String key, Bitmap bitmap) {
            if (bitmap == null)
                map.remove(key);
            else
                map.put(key, new SoftReference<>(bitmap));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static class LruBitmapCache extends BitmapCache {

        public LruCache<String, Bitmap> cache;

        public LruBitmapCache(int maxSize) {
            cache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Entries are weighed in kilobytes, so maxSize is a kilobyte budget. For
                    // example, a 100x100 ARGB_8888 bitmap is 40000 bytes and counts as 39.
                    return bitmap.getByteCount() / 1024;
                }
            };
        }

        @Override
        public Bitmap get(String key) {
            return cache.get(key);
        }

        @Override
        public void put(String key, Bitmap bitmap) {
            if (bitmap == null)
                cache.remove(key);
            else
                cache.put(key, bitmap);
        }
    }

}
