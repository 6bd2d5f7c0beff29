/*
 * Provides a lazily created, process-wide singleton that runs submitted tasks on a single
 * background worker thread. Tasks run one at a time, in submit order. After shutdown, the next
 * submit silently builds a fresh executor, so the helper stays usable.
 */
package com.nordetix.rcad.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {
	private static ThreadPoolHelper helper = null;
	private ThreadPoolExecutor executor = null;

	private ThreadPoolHelper() {
		// Core and maximum size of 1 with an unbounded queue serialise all tasks in FIFO order.
		executor = new ThreadPoolExecutor(1, 1,
				0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	public synchronized static ThreadPoolHelper getInstance() {
		if (helper == null) {
			helper = new ThreadPoolHelper();
		}
		return helper;
	}

	public synchronized void submit(Runnable command) {
		if (executor == null || executor.isShutdown()) {
			executor = null;
			// With an unbounded LinkedBlockingQueue, ThreadPoolExecutor only adds threads beyond
			// the core size when the queue is full, so this still runs on one worker.
			executor = new ThreadPoolExecutor(1, 2,
					0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
		}
		executor.submit(command);
	}

	public void removeTask(Runnable runnable) {
		if (executor != null && !executor.isShutdown()) {
			executor.remove(runnable);
		}
	}

	public synchronized void shutdown() {
		if (executor != null && !executor.isShutdown()) {
			// shutdown lets already queued tasks finish but rejects new ones on this executor. A
			// later submit replaces it.
			executor.shutdown();
		}
	}
}
