/*
 * Starts the notification service from the given context, then sets the XmppManager's started
 * flag; the flag turns true only after startService returns, on whatever thread runs this task.
 */
package com.telbetro.mobile.client.xmpp;

import android.content.Context;
import android.content.Intent;

import com.telbetro.mobile.client.xmpp.notification.NotificationService;

final class StartServiceTask implements Runnable {
	final XmppManager manager;
	private final Context context;

	StartServiceTask(XmppManager xmppManager, Context context) {
		this.manager = xmppManager;
		this.context = context;
	}

	@Override
	public final void run() {
		Intent intent = NotificationService.getServiceIntent();
		context.startService(intent); // 开启通知服务
		manager.started = true; // 并且修改标志为已启动
	}

}
