/*
 * Decodes a cached image file on a worker at a size bounded by where it will be shown, then posts
 * the bitmap to the loader's main handler inside a BitmapDelivery, which caches it and hands it
 * on.
 */
package app.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.account.DispatchListener;

import com.welrovel.helper.ui.BitmapUtil;

import java.io.File;

public final class BitmapDecodeTask implements Runnable {
	public final ImageLoader loader;
	public final ImageLoader.ImageCache target;
	public final File file;
	public final int reqWidth, reqHeight;
	public final String key;

	public BitmapDecodeTask(ImageLoader imageLoader,
			ImageLoader.ImageCache target, File file, int width, int height, String key) {
		this.loader = imageLoader;
		this.target = target;
		this.file = file;
		this.reqWidth = width;
		this.reqHeight = height;
		this.key = key;
	}

	@Override
	public final void run() {
		Bitmap bitmap;
		// With a target, the size is read from the target's ImageView when the task runs, not from
		// reqWidth and reqHeight; the casts require a DispatchListener whose target is an
		// ImageView.
		if (target != null) {
			DispatchListener listener = (DispatchListener)target;
			ImageView view = (ImageView)listener.target;
			int width = view.getWidth();
			int height = view.getHeight();
			int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
			int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
			int maxSide = Math.min(screenWidth, screenHeight);
			// An unmeasured side (0) or one larger than the screen's shorter side is replaced by
			// that side: on a 1080x1920 screen a width of 0 or 1500 becomes 1080.
			if (width <= 0 || width > maxSide) {
				width = maxSide;
			}
			if (height <= 0 || height > maxSide) {
				height = maxSide;
			}

			bitmap = BitmapUtil.decodeSampledBitmap(file.getAbsolutePath(),
					width, height, 10);
		}
		else {
			bitmap = BitmapUtil.decodeSampledBitmap(file.getAbsolutePath(),
					reqWidth, reqHeight, loader.decodeFlags);
		}
		BitmapDelivery bitmapDelivery = new BitmapDelivery(loader, key, bitmap);
		loader.mainHandler.post(bitmapDelivery);
	}
}
