/*
 * On a connectivity broadcast it checks the active network and turns the notifier's ticker on only
 * while connected. It then refreshes the running notification and rebroadcasts the state as
 * ACTION_CALL_NETWORKINLIN or ACTION_CALL_NETWORKUNLINE, which
 * SetOnlineStatusButtonBroadcastReceiver handles.
 */
package com.telbetro.mobile.haodaijia.dds.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

public class DataStatusReceiver extends BroadcastReceiver {

	private boolean connected;
	private ConnectivityManager connectivityManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reset on every call because the field outlives a single broadcast; a null active network
		// leaves it false.
		connected = false;
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
			connected = true;
		}

		OrderNotifier notify = OrderNotifier.getInstance(context);
		notify.setTickerEnabled(connected);
		notify.notifyRunning();

		Intent mIntent = new Intent();
		if (connected) {
			mIntent.setAction("ACTION_CALL_NETWORKINLIN");
		} else {
			mIntent.setAction("ACTION_CALL_NETWORKUNLINE");
		}
		mIntent.addCategory(Intent.CATEGORY_DEFAULT);
		context.sendBroadcast(mIntent);

	}

}
