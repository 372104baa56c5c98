/*
 * Android service that owns the push connection and the objects the connection manager reads from
 * it: the single-thread task runner, the task counter and a private preferences file. onCreate
 * builds these before the manager, then registers a ConnectivityReceiver for connectivity
 * broadcasts. Each start request asks the manager to connect. onDestroy stops the broadcasts, asks
 * for a disconnect and then shuts down the task thread.
 */
package com.telbetro.mobile.client.xmpp.notification;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.telbetro.mobile.client.xmpp.ConnectivityReceiver;
import com.telbetro.mobile.client.xmpp.XmppConnectionManager;

/**
 * 通知服务: 持有与推送服务器的连接, 网络变化时由ConnectivityReceiver连接或断开.
 */
public class NotificationService extends Service {

	/**
	 * The fully qualified class name; getServiceIntent uses it to target this service explicitly.
	 */
	public static final String SERVICE_NAME = NotificationService.class.getName();

	private NotificationHelper notificationHelper;
	private NotificationStore notificationStore;
	private SharedPreferences sharedPrefs;
	private XmppConnectionManager xmppManager;
	private ConnectivityReceiver connectivityReceiver;

	/**
	 * Explicit, because newer Android refuses to start a service from an implicit intent.
	 */
	public static Intent getServiceIntent() {
		// The class part comes from SERVICE_NAME, so it follows a rename of this class, but the
		// package name is fixed text.
		return new Intent().setClassName("com.telbetro.mobile.haodaijia.dds", SERVICE_NAME);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binder is offered, so the service is used only through start requests.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// XmppConnectionManager reads the helper, the store and the preferences in its constructor.
		notificationHelper = new NotificationHelper();
		notificationStore = new NotificationStore();
		sharedPrefs = getSharedPreferences("telbetro_xmpp_client_preferences", MODE_PRIVATE);
		xmppManager = new XmppConnectionManager(this);

		connectivityReceiver = new ConnectivityReceiver(this);
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Runs on each start request, not only the first, so every start asks the manager to
		// connect again.
		connect();
	}

	@Override
	public void onDestroy() {
		// Unregistered before disconnecting, so no further connectivity broadcast reaches the
		// receiver once teardown has begun.
		unregisterReceiver(connectivityReceiver);
		disconnect();
		// Queued tasks, the disconnect above included, still run before the thread ends.
		notificationHelper.shutdown();
		super.onDestroy();
	}

	public void connect() {
		xmppManager.connect();
	}

	public void disconnect() {
		xmppManager.disconnect();
	}

	public NotificationHelper getNotificationHelper() {
		return notificationHelper;
	}

	public NotificationStore getNotificationStore() {
		return notificationStore;
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPrefs;
	}
}
