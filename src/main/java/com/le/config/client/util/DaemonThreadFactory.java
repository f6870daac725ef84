package com.le.config.client.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads named prefix-1, prefix-2, ..., so they never keep the application's JVM alive.
 */
public class DaemonThreadFactory implements ThreadFactory {
	
	private final String prefix;
	
	private final AtomicInteger count = new AtomicInteger();
	
	public DaemonThreadFactory(String prefix) {
		this.prefix = prefix;
	}
	
	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, prefix + "-" + count.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}
