/*
 * Stores downloaded files in a per-name directory and hands each one to callbacks once it is on
 * disk. getFile finds or creates a CacheEntry and, from its state and the caller's flags, reports
 * the stored file, reports a failure or starts a DownloadTask. The task writes the stream to the
 * entry's file and messages the entry, whose handleMessage sets the final state and calls the
 * queued callbacks. States: 0x10 no file, 0x11 downloading, 0x22 downloaded, 0x23 found at start,
 * 0x14 failed; bit 0x20 marks a file.
 */
package app.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import config.CSHelperConfig;
import json.CacheDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FileCache {
	public static class CacheEntry extends Handler {
		public String name;
		public File file;
		public List<FileCallback> callbacks;
		public int state;
		/**
		 * Weak, so a pending message does not keep the cache alive; once the cache is collected,
		 * callbacks are not called.
		 */
		public final WeakReference<FileCache>
			owner;
		public CacheEntry(FileCache cache, String name) {
			this.state = 0x10;
			this.callbacks = new ArrayList<>();
			this.owner = new WeakReference<>(cache);

			this.name = name;
			this.file = new File(cache.directory, name);
			if (file.exists())
				this.state = 0x23;
		}

		@Override
		public synchronized void handleMessage(Message msg) {
			Exception error = null;
			switch (msg.what) {
				case 0:
					return;
				case 1:
					error = (Exception) msg.obj;
					// A download started by getFile has state 0x11, so its failure lands in 0x14.
					if ((state & 0x20) == 0)
						this.state = 0x14;
					break;
				default:
					this.state = 0x22;
			}

			FileCache owner = this.owner.get();
			if (owner != null) {
				// Callbacks are cleared after one call, so later downloads notify only newer
				// callers.
				for (FileCallback callback: callbacks) {
					callback.onFileReady(file, owner.name, name, error);
				} callbacks.clear();
			}
		}


		public class DownloadTask extends HttpConnection {

			public DownloadTask(CacheEntry entry, URL url, boolean first) {
				super(entry);
				if (file.exists())
					lastModified = file.lastModified();
				if (owner.get() != null)
					headers = null;

				enqueueGet(url, first);
			}

			@Override
			public void handleStream(InputStream input) {
				CacheEntry entry = CacheEntry.this;
				boolean success;
				Objects.requireNonNull(entry);
				FileOutputStream outputStream = null;

				try {
					// Deleting the old copy drops a usable-file state to 0x10.
					if (entry.file.exists()) {
						entry.file.delete();
						if ((entry.state & 0x20) != 0)
							entry.state = 0x10;
					}

					FileCache owner = entry.owner.get();
					// FileOutputStream fails without the parent directory, so mode 1 recreates it.
					if (owner != null && owner.mode == 1)
						owner.directory.mkdirs();

					outputStream = new FileOutputStream(entry.file, false);
					byte[] buffer = new byte[8192];
					int size;
					while ((size = input.read(buffer)) != -1) {
						outputStream.write(buffer, 0, size);
					}

					outputStream.flush();
					outputStream.close();
					Log.d("save", entry.file.getAbsolutePath()+": ok? "+String.valueOf(entry.file.exists()));
					success = true;
				} catch (Exception e) {
					Log.e("HTTPCache", "save failed: " + e.getLocalizedMessage());
					success = false;
					try {
						if (outputStream != null)
							outputStream.close();
					} catch (Exception ignored) {
					}
					// A cut download is no picture, but a file left here would be taken as one later.
					entry.file.delete();
				}

				if (success && lastModified != 0) {
					if (!entry.file.setLastModified(lastModified)) {
						Log.v("HTTPCache", "can't set last modified.");
					}
				}

				// Message 2 reports success and 1 reports failure to handleMessage.
				Handler handler = this.handler;
				if (handler != null) {
					Message msg = Message.obtain(handler, success ? 2 : 1);
					this.handler.sendMessage(msg);
				}
			}

		}
	}


	public final String name;
	public File directory;
	public int mode;
	public HashMap<String, CacheEntry> entries;

	/**
	 * Mode 2 uses getDir, mode 3 a subfolder of the external cache chosen once via
	 * CacheDirs.strategy, and other modes a subfolder of the internal cache.
	 */
	public FileCache(Context context, String name, int mode) {
		this.entries = new HashMap<>();
		this.name = name;
		this.mode = mode;
		File path;
		switch(mode) {
			case 2:
				path = context.getDir(name, Context.MODE_PRIVATE);
				break;
			case 3:
				if (CacheDirs.strategy == null)
					CacheDirs.strategy = CSHelperConfig.isApiAtLeast(8) ? new CacheDirs.ExternalCacheDir() : new CacheDirs.ExternalDataCacheDir();

				path = CacheDirs.strategy.getCacheDir(context);
				path = new File(path, name);
				path.mkdirs();
				break;
			default:
				path = context.getCacheDir();
				path = new File(path, name);
				path.mkdirs();
		}
		this.directory = path;
		String[] files = path.list();
		for (String v : files != null ? files : new String[0]) {
			if (!entries.containsKey(v)) {
				entries.put(v, new CacheEntry(this, v));
			}
		}
	}

	/**
	 * Flag bits: 1 allows offline, 1|2 together mean no download, 4 queues the download first, 8 reports
	 * an existing file at once.
	 */
	public synchronized void getFile(String name,
									 URL url,
									 FileCallback callback,
									 int flags) {
		// The first call turns the package name into the initialized flag by prefix and clears the
		// name; while the flag is false, calls return without any callback.
		String packageName = CSHelperConfig.packageName;
		if (packageName != null) {
			CSHelperConfig.initialized = packageName.startsWith("com.welrovel.");
			CSHelperConfig.packageName = null;
		}

		if (!CSHelperConfig.initialized) {
			Log.d("Helper", "not init.");
			return;
		}

		if (!entries.containsKey(name))
			entries.put(name, new CacheEntry(this, name));
		CacheEntry entry = entries.get(name);

		boolean hasFile = false;
		if ((entry.state & 32) != 0) {
			hasFile = entry.file.exists();
		}

		boolean noDownload = (flags & 3) == 3,
				offlineAllowed = (flags & 1) == 1,
				first = (flags & 4) == 4,
				reportNow = hasFile && (flags & 8) == 8,
				useCached = false;
		// useCached means: report the file and return without downloading.
		if (entry.state == 0x23) {
			// For 0x23, flags 0 report the file and return, while flag 1 with a URL downloads
			// again. For 0x22, flags 3 with a URL download again.
			useCached = !offlineAllowed || url == null;
		} else if (entry.state == 0x22) {
			useCached = !noDownload || url == null;
		}
		// A cached file that needs no new download is reported whenever it exists
		if (useCached)
			reportNow = hasFile;

		// With flag 8 and no useCached, the callback runs now and is also queued below, so it runs
		// again after the download.
		if (reportNow) {
			if (callback != null)
				callback.onFileReady(entry.file, this.name, name, null);
			if (useCached) {
				return;
			}
		}

		// A failed entry returns an error without retrying unless flag 1 is set.
		if (entry.state == 0x14 && !offlineAllowed) {
			Log.d("getFile", "Failed: " + this.name);
			Exception exc = new Exception("Download Failed");
			if (callback != null)
				callback.onFileReady(null, this.name, name, exc);
			return;
		}



		if (callback != null)
			entry.callbacks.add(callback);
		// Requests during a download only join the callback list.
		if (entry.state != 0x11) {
			entry.state = 0x11;
			entry.new DownloadTask(entry, url, first);
		}

	}

	public interface FileCallback {
		void onFileReady(File file, String storage, String name, Exception exc);
	}

}
