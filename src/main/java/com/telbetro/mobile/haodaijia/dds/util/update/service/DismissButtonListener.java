/*
 * Dialog click listener that stores its UpdateMessageHandler and performs no action in its click
 * handler.
 */
package com.telbetro.mobile.haodaijia.dds.util.update.service;

import android.content.DialogInterface;

final class DismissButtonListener implements DialogInterface.OnClickListener {
	final UpdateMessageHandler handler;

	DismissButtonListener(UpdateMessageHandler messageHandler) {
		handler = messageHandler;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
