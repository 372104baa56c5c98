/*
 * Dialog click listener that cancels the DownloadNotifier instance and then calls cleanUp on the
 * AppUpdater instance. Both are looked up with the owning DownloadDialogService as context.
 */
package com.telbetro.mobile.haodaijia.dds.util.update.service;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.update.AppUpdater;
import com.telbetro.mobile.haodaijia.dds.util.update.DownloadNotifier;

final class StopUpdateClickListener implements DialogInterface.OnClickListener {
	final DownloadDialogService service;

	StopUpdateClickListener(DownloadDialogService downloadDialogService) {
		service = downloadDialogService;
	}

	public final void onClick(DialogInterface dialog, int which) {
		DownloadNotifier.getInstance(service).cancel();
		AppUpdater.getInstance(service).cleanUp();
	}
}
