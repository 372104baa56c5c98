/*
 * Keeps one process-wide instance holding the ConnectivityManager, created from whichever Context
 * reaches getInstance first; later contexts are ignored and get the same manager. HttpRequest uses
 * it to check for an active network before sending.
 */
package com.telbetro.mobile.http;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkMonitor {
	private static NetworkMonitor instance;
	private ConnectivityManager connectivityManager;
	
	private Context context;
	private NetworkMonitor(Context context) {
		this.context = context;
		connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	public static NetworkMonitor getInstance(Context context) {
		if (null == instance ) {
			instance = new NetworkMonitor(context);
		}	
		return instance;
	}

	public final ConnectivityManager getConnectivityManager() {
		return connectivityManager;
	}
	private boolean checkedFlag = false;
	private boolean failedFlag = false;

}
