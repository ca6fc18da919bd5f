/*
 * Binds an ImageView to an image by key. A bitmap already in the memory cache is reused. Otherwise
 * the view joins or creates a pending request, and the file cache is asked for the URL. When the
 * file cache reports back through onFileReady, a ready file is decoded on the executor by
 * BitmapDecodeTask, and the result reaches the request through BitmapDelivery on the main handler.
 * A failure removes the request and delivers null. Loading a view first detaches it from its
 * previous key, and that request is dropped once no view or target still waits on it.
 */
package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import app.http.FileCache;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 缓存图像加载器
 */
public class CachedImageLoader extends ImageLoader
  implements FileCache.FileCallback {
	public FileCache httpCache;
	public int loadFlags = 4;

	/**
	 * 初始化新实例。
	 * 
	 * @param context 应用程序上下文
	 * @param catalog 缓存目录名称标识
	 * @param expiration 缓存文件超期时间
	 */
	public CachedImageLoader(Context context,
			String catalog, int expiration) {
		super(context);
		httpCache = new FileCache(context, catalog, expiration);
	}

	/** 
	 * 文件就绪回调。
	 * 这是请求操作成功的结束。
	 *
	 * @param file 本地缓存文件，如果本操作未成功，则为null
	 * @param key 文件关键字
	 * @param url 真实访问地址
	 * @param ex 错误
	 */
	@Override
	public void onFileReady(File file, String key,
			String url, Exception ex) {
		if (ex == null) {
			// 文件就绪
			ImageRequest req = requests.get(url);
			if (req == null)
				return;

			ImageCache target = req.target;
			int width = req.width, height = req.height;

			// The request stays registered here; BitmapDelivery removes it once the decoded bitmap
			// is delivered.
			executor.submit(new BitmapDecodeTask(this, target, file, width, height, url));
			return;
		}
		
		// 文件加载失败
		ImageRequest req = requests.remove(url);
		if (req == null)
			return;
		req.deliver(null);
	}

	/**
	 * 加载
	 */
	public void load(ImageView view, String key, String url,
			ImageStateListener stateListener, ImageCache targetCallback) {
		// 撤销以前请求
		String oldKey = viewKeys.remove(view);
		// A request left with no view and no target callback is discarded.
		if (oldKey != null) {
			ImageRequest oldRequest = requests.get(oldKey);
			if (oldRequest != null) {
				oldRequest.viewCallbacks.remove(view);
				if (oldRequest.viewCallbacks.isEmpty() && oldRequest.targetCallbacks.isEmpty()) {
					requests.remove(oldKey);
				}
			}
		}

		ImageStateListener listener = this.stateListener;
		Bitmap bitmap = cache.get(key);
		// 是否已新建本请求？
		boolean reqExisted = true;
		// Proceeds whenever nothing is cached; with a cached bitmap and a state listener, the
		// listener's applyState result (given 3, or 0 when nothing is cached) decides whether the
		// bitmap is set.
		boolean loaded =
			listener == null || listener.applyState(view,
				bitmap == null ? 0 : 3)
			|| bitmap == null;
		if (loaded) {
			if (bitmap != null) {
				// 使用缓存图像
				view.setImageBitmap(bitmap);
			}
			else {
				// 无图像状态
				if (listener == null) {
					view.setImageDrawable(null);
				}

				ImageRequest req = requests.get(key);
				if (req == null) {
					reqExisted = false;
					req = new ImageRequest(targetCallback);
					requests.put(key, req);
				}
				if (targetCallback == null) {
					int before, after, width, height;
					width = view.getWidth();
					// Before layout the width is 0, so an explicit layout width is used instead;
					// MATCH_PARENT and WRAP_CONTENT are negative and give 0. Padding is subtracted
					// either way: 200 px with 10 px on each side gives 180.
					if (width == 0) {
						width = view.getLayoutParams().width;
						if (width > 0) {
							before = view.getPaddingLeft();
							after = view.getPaddingRight();
							width -= (before + after);
						}
						else {
							width = 0;
						}
					}
					else {
						before = view.getPaddingLeft();
						after = view.getPaddingRight();
						width = width - (before + after);
					}
					req.width = width;

					height = view.getHeight();
					if (height == 0) {
						height = view.getLayoutParams().height;
						if (height > 0) {
							before = view.getPaddingTop();
							after = view.getPaddingBottom();
							height -= (before + after);
						}
						else {
							height = 0;
						}
					}
					else {
						before = view.getPaddingTop();
						after = view.getPaddingBottom();
						height = height - (before + after);
					}
					req.height = height;
				}
				req.viewCallbacks.put(view, listener);
				viewKeys.put(view, key);
			}
		}

		if (!reqExisted) {
			// 获得文件，可能触发onFileReady方法
			URL fileUrl = null;
			// Calls from different threads through this block reach getFile one at a time.
			synchronized (httpCache) {
				try {
					fileUrl = new URL(url);
				}
				catch (MalformedURLException e) {
					Log.e("HTTPCacheManager", "Malformed URL: " + url);
				}
				httpCache.getFile(key, fileUrl, this, loadFlags);
			}
		}
	}

	/**
	 * 设置 加载选项
	 */
	public void setLoadFlags(int value) {
		// Clears bit 8 and always sets bit 4: 9 becomes 5.
		loadFlags = (value & ~8) | 4;
	}
}
