package com.norvavel.ule.api.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fixed pool of worker threads for network tasks, sized by the network type it is made for:
 * "MOBILE" gets fewer workers than "WIFI".
 */
public class ThreadsPool {

	public static final String MOBILE = "MOBILE";
	public static final String WIFI = "WIFI";

	private final ExecutorService executor;

	public ThreadsPool(String netType) {
		int size = MOBILE.equalsIgnoreCase(netType) ? 2 : 4;
		final String name = "ThreadsPool-" + netType + "-";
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
