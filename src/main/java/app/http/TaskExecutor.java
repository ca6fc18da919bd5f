/*
 * Holds one shared deque of runnables and a static pool; runNext moves the head of the deque into
 * the pool when fewer than four tasks are active.
 */
package app.http;

import android.os.Build;

import config.CSHelperConfig;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Queue of runnables that are submitted to a shared pool of at most four threads.
 */
public class TaskExecutor {
	public static final ThreadPoolExecutor
		pool = new ThreadPoolExecutor(0, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), PriorityThreadFactory.NORMAL);
	public static TaskExecutor instance = null;
	public LinkedBlockingDeque<Runnable>
		queue = new LinkedBlockingDeque<>();

	public static TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
			// Below API level 8, HTTP keep-alive is turned off once, on the first getInstance
			// call.
			if (!CSHelperConfig.isApiAtLeast(Build.VERSION_CODES.FROYO))
				System.setProperty("http.keepAlive", "false");
		}
		return instance;
	}

	public synchronized void runNext() {
		if (pool.getActiveCount() < 4 && !queue.isEmpty())
			pool.submit(queue.remove());
	}



}
