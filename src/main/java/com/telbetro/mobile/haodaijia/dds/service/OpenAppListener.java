/*
 * Dialog button handler that resets the OrderNotifier running state and then opens MainActivity
 * from the service context.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import android.content.DialogInterface;
import android.content.Intent;

import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

final class OpenAppListener implements DialogInterface.OnClickListener {
	
	final StatusHandler handler;
	
	OpenAppListener(StatusHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		OrderNotifier.getInstance(handler.service).resetRunning();
		
		Intent intent = new Intent(handler.service, MainActivity.class);
		// A service is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK, and without it startActivity throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		handler.service.startActivity(intent);
	}

}
