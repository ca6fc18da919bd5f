/*
 * Runs on the loader's main handler to store a decoded bitmap in the cache and pass it to the
 * request still waiting on its key.
 */
package app.cache;

import android.graphics.Bitmap;

public final class BitmapDelivery implements Runnable {
	public final ImageLoader imageLoader;
	public final String key;
	public final Bitmap bitmap;

	public BitmapDelivery(ImageLoader imageLoader, String key, 
			Bitmap bitmap) {
		this.imageLoader = imageLoader;
		this.key = key;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		imageLoader.cache.put(key, bitmap);
		// Removing the request means it is delivered once; a cancelled key still gets its bitmap
		// cached.
		ImageLoader.ImageRequest req = imageLoader.requests
				.remove(key);
		if (req != null)
			req.deliver(bitmap);
	}
}
