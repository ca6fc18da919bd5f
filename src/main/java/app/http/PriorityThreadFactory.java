package app.http;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory that creates either plain threads or threads with priority 4.
 * @see #NORMAL
 * @see #BACKGROUND
 */
public final class PriorityThreadFactory implements ThreadFactory {

	/**
	 * Shared instances: NORMAL makes plain threads and BACKGROUND makes priority-4 threads.
	 */
	public static final PriorityThreadFactory
		NORMAL = new PriorityThreadFactory(0),
		BACKGROUND = new PriorityThreadFactory(1);

	public final int kind;

	public PriorityThreadFactory(int kind) {
		this.kind = kind;
	}

	/**
	 * Kind 0 gives a default thread. Any other kind gets priority 4, one below
	 * Thread.NORM_PRIORITY.
	 */
	@Override public final Thread newThread(Runnable runnable) {
		switch (this.kind) {
			case 0:
				return new Thread(runnable);
			default:
				Thread t = new Thread(runnable);
				t.setPriority(4);
				return t;
		}
	}
}
