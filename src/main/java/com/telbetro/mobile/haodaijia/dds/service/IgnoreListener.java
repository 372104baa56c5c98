/*
 * Dialog button handler that only resets the running state of the OrderNotifier instance obtained
 * for the status handler's service.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

final class IgnoreListener implements DialogInterface.OnClickListener {
	
	final StatusHandler handler;
	
	IgnoreListener(StatusHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		OrderNotifier.getInstance(handler.service).resetRunning();
	}

}
