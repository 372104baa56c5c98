/*
 * Holds the XMPP connection for a notification service and funnels connect and disconnect requests
 * through a task list into the NotificationHelper's submit. Host, port and credentials are read
 * once, at construction, from the service's shared preferences. ConnectTask writes the connection
 * field, and DisconnectTask, ReconnectTask and XmppConnectionListener read it through
 * package-private access, so all of them share this object's state.
 */
package com.telbetro.mobile.client.xmpp;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbetro.mobile.client.xmpp.notification.NotificationHelper;
import com.telbetro.mobile.client.xmpp.notification.NotificationPacketListener;
import com.telbetro.mobile.client.xmpp.notification.NotificationService;
import com.telbetro.mobile.client.xmpp.notification.NotificationStore;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 管理与XMPP服务器的连接, 连接和断开任务经由任务队列提交执行.
 */
public class XmppConnectionManager {
	static final String tag = LogTags.getTag(XmppConnectionManager.class);

	private Context context;

	XMPPConnection connection;

	private NotificationHelper notificationHelper;
	private NotificationStore notificationStore;
	private SharedPreferences preferences;
	

	String host;
	int port;
	String username = "";
	String password = "";

	ConnectionListener connectionListener;
	PacketListener packetListener;

	/**
	 * Guarded by its own monitor in enqueue; a task stays in it only until the enqueue call drains
	 * it.
	 */
	private List<Runnable> taskQueue;
	
	public XmppConnectionManager(NotificationService notificationService) {
		this.context = notificationService;
		this.notificationHelper = notificationService.getNotificationHelper();
		this.notificationStore = notificationService.getNotificationStore();
		this.preferences = notificationService.getSharedPreferences();
		
		host = preferences.getString("XMPP_HOST", "localhost");
		port = preferences.getInt("XMPP_PORT", 9896);
		username = preferences.getString("XMPP_USERNAME", "");
		password = preferences.getString("XMPP_PASSWORD", "");

		connectionListener = new XmppConnectionListener(this);
		packetListener = new NotificationPacketListener(notificationService);

		taskQueue = new ArrayList<Runnable>();
	}

	// 把任务放到异步执行队列中.
	private void enqueue(Runnable task) {
		// 任务入队列时锁定该阻塞队列.
		synchronized (taskQueue) {
			taskQueue.add(task);

			// 通知notificationStore有任务入队.
			notificationStore.addTask();
		}

		// Drains every queued task in insertion order, including any that other threads added
		// between the two locked blocks.
		synchronized (taskQueue) {
			while (!taskQueue.isEmpty()) {
				Runnable next = taskQueue.remove(0);
				// A null result counts as a rejected submission, so removeTask balances the
				// addTask made when the task was queued.
				if (notificationHelper.submit(next) == null) {
					// 任务未能提交, 通知notificationStore移除该任务.
					notificationStore.removeTask();
				}
			}
		}
	}

	final boolean isConnected() {
		return (connection != null) && connection.isConnected();
	}

	public final void connect() {
		// Only a pre-check; ConnectTask checks again when it runs.
		if (!isConnected()) {
			enqueue(new ConnectTask(this, this));
		}
	}

	public final void disconnect() {
		enqueue(new DisconnectTask(this));
	}

	final XMPPConnection getConnection() {
		return connection;
	}
}
