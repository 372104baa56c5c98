/*
 * Hands out one ThreadPoolExecutor per name from a static map, making a new NamedExecutor when the
 * name is unknown; synchronized, so concurrent callers asking for one name share one pool.
 */
package com.telbetro.mobile.http;

import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorRegistry {
	private static final HashMap<String,NamedExecutor> executors = new HashMap<String,NamedExecutor>();
	
	public static synchronized ThreadPoolExecutor obtainExecutor(String name) {
		NamedExecutor holder = executors.get(name);
		if (null == holder || holder.executor == null) {
			holder = new NamedExecutor(name);
			executors.put(name, holder);
		}
		return holder.executor;
	}
	
}
