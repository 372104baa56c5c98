/*
 * Dialog click listener that keeps its DownloadDialogService and does nothing when clicked, so the
 * cancel button has no further effect.
 */
package com.telbetro.mobile.haodaijia.dds.util.update.service;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final DownloadDialogService service;

	DismissDialogClickListener(DownloadDialogService downloadDialogService) {
		service = downloadDialogService;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
