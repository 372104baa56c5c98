/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread owned by
 * each instance. submit returns the task's Future, or null once shutdown has been called, because
 * the executor then rejects new work.
 */
package com.telbetro.mobile.client.xmpp.notification;

import android.util.Log;

import com.telbetro.mobile.client.xmpp.LogTags;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * 在单一线程上依次执行XMPP任务(连接, 断开).
 */
public final class NotificationHelper {
	private static final String tag = LogTags.getTag(NotificationHelper.class);

	private final ExecutorService executorService = Executors.newSingleThreadExecutor();

	/**
	 * @return the task's Future, or null when the task was not accepted.
	 */
	public Future<?> submit(Runnable task) {
		try {
			return executorService.submit(task);
		} catch (RejectedExecutionException e) {
			Log.w(tag, "task rejected", e);
			return null;
		}
	}

	void shutdown() {
		executorService.shutdown();
	}
}
