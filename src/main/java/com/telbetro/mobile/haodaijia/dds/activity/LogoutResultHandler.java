/*
 * Calls MainActivity.logoutAndExit for every message it receives, ignoring the message's what code
 * and payload.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.os.Handler;
import android.os.Message;

final class LogoutResultHandler extends Handler {

	final MainActivity activity;

	LogoutResultHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.logoutAndExit();
	}
}
