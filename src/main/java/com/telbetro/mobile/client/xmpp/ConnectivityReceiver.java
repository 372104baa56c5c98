/*
 * Reacts to connectivity broadcasts by asking the system for the active network and passing the
 * result on in two ways: it connects or disconnects the notification service, then updates the
 * NetworkStateManager singleton. Only a non-null network that reports isConnected() counts as
 * connected.
 */
package com.telbetro.mobile.client.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.telbetro.mobile.client.xmpp.notification.NotificationService;

/**
 * <p>
 * 监控当前网络情况，一旦当前网络中断或连接成功，则直接通知通知服务。
 * 实现了动态获取网络状态的功能。
 * </p>
 * 
 */
public class ConnectivityReceiver extends BroadcastReceiver {
	private static final String tag = LogTags.getTag(ConnectivityReceiver.class);

	// 持有通知服务对象引用.
	private NotificationService notificationService;

	public ConnectivityReceiver(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// May be null when no network is active; that case falls through as disconnected.
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		boolean networkIsConnected = false;
		if (null != networkInfo) {
			if (networkInfo.isConnected()) {
				networkIsConnected = true;
				Log.i(tag, new StringBuilder(
						"[onReceive(..)] Network connected. Network Type: ")
						.append(networkInfo.getTypeName()).append(", State: ")
						.append(networkInfo.getState()).toString());
			} else {
				Log.i(tag, new StringBuilder(
						"[onReceive(..)] Network is disconnected. Network Type: ")
						.append(networkInfo.getTypeName()).append(", State: ")
						.append(networkInfo.getState()).toString());
			}
		} else {
			// 网络不可用
			Log.e(tag, "[onReceive(..)] Network unavailable");
		}

		// The else branch also covers a network that is present but not connected, so every
		// broadcast leads to exactly one connect or disconnect pair.
		if (networkIsConnected) {
			notificationService.connect();
			NetworkStateManager.getInstance().onConnected();
		} else {
			notificationService.disconnect();
			NetworkStateManager.getInstance().onDisconnected();
		}
	}
}
