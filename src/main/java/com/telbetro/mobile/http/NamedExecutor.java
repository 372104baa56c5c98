/*
 * Holds a two-thread pool whose threads are named after the pool; extra tasks wait in an unbounded
 * queue, so the pool never grows past two threads and never rejects a task for lack of queue room.
 */
package com.telbetro.mobile.http;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class NamedExecutor {
	ThreadPoolExecutor executor;
	LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
	ThreadFactory threadFactory;
	
	public NamedExecutor(String name) {
		this.threadFactory = new NamedThreadFactory(this, name);
		this.executor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, workQueue, threadFactory);
	}
}
