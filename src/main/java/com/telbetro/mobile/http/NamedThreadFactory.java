/*
 * Names each new thread from the prefix and a counter that starts at 1, so prefix login gives
 * login #1 and then login #2; the atomic counter keeps numbers distinct across concurrent calls.
 */
package com.telbetro.mobile.http;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
	final NamedExecutor owner;
	private final String prefix;
	private final AtomicInteger counter;
	
	NamedThreadFactory(NamedExecutor owner, String prefix) {
		this.owner = owner;
		this.prefix = prefix;
		this.counter = new AtomicInteger(1);
	}

	public final Thread newThread(Runnable r) {
		return new Thread(r, prefix +' '+'#'+counter.getAndIncrement());
	}
}
