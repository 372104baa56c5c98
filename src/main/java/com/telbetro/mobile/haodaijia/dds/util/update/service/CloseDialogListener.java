/*
 * Dialog click listener that keeps the UpdateMessageHandler that built it and does nothing when
 * clicked.
 */
package com.telbetro.mobile.haodaijia.dds.util.update.service;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
	final UpdateMessageHandler handler;

	CloseDialogListener(UpdateMessageHandler messageHandler) {
		handler = messageHandler;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
