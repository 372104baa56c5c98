/*
 * Counts tasks up and down by one and logs each new value. Both methods lock the instance, so
 * calls from different threads do not lose updates.
 */
package com.telbetro.mobile.client.xmpp.notification;

import android.util.Log;

import com.telbetro.mobile.client.xmpp.LogTags;

/**
 * 记录已提交的XMPP任务数.
 */
public final class NotificationStore {
	private static final String tag = LogTags.getTag(NotificationStore.class);

	private int count = 0;

	public synchronized void addTask() {
		count++;
		Log.d(tag, "task count: " + count);
	}

	public synchronized void removeTask() {
		count--;
		Log.d(tag, "task count: " + count);
	}
}
