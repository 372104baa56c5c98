/*
 * Handler for OrderStartingActivity that places a call to the order's cloud call number on message
 * 1.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

final class CloudCallHandler extends Handler {
	final OrderStartingActivity activity;

	CloudCallHandler(OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// ACTION_CALL dials at once rather than opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + this.activity.orderInfo.getCloudCallNumber()));
			this.activity.startActivity(intent);
			break;
		}
		
		// Runs for every message, so the waiting dialog also closes when no call is made.
		if (this.activity.waitingDialog != null && this.activity.waitingDialog.isShowing()) {
			this.activity.waitingDialog.cancel();
		}
	}
}
