package com.norvavel.ule.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fixed pool of worker threads (image and picture uploads), sized by the network type it is made
 * for: "MOBILE" gets fewer workers than "WIFI".
 */
public class threadspool {

	private final ExecutorService executor;

	public threadspool(String netType) {
		int size = "MOBILE".equalsIgnoreCase(netType) ? 2 : 4;
		final String name = "threadspool-" + netType + "-";
		executor = Executors.newFixedThreadPool(size, new ThreadFactory() {
			private final AtomicInteger n = new AtomicInteger();

			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name + n.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		});
	}

	public void push(Runnable task) {
		executor.execute(task);
	}
}
