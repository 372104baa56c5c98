/*
 * Dialog click listener that gets the AppUpdater from getInstance, using the handler's
 * DownloadIntentService as context, and calls installApk on it.
 */
package com.telbetro.mobile.haodaijia.dds.util.update.service;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.update.AppUpdater;

final class ConfirmUpdateDialogListener implements DialogInterface.OnClickListener {
	final UpdateMessageHandler handler;

	ConfirmUpdateDialogListener(UpdateMessageHandler messageHandler) {
		handler = messageHandler;
	}

	public final void onClick(DialogInterface dialog, int which) {
		AppUpdater.getInstance(handler.service).installApk();
	}
}
