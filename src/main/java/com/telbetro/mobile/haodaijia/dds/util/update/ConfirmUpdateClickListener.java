/*
 * Dialog click listener that calls startDownload(true) on the held AppUpdater, whichever button or
 * index triggered the click.
 */
package com.telbetro.mobile.haodaijia.dds.util.update;

import android.content.DialogInterface;

final class ConfirmUpdateClickListener implements DialogInterface.OnClickListener {
	final AppUpdater updater;

	ConfirmUpdateClickListener(AppUpdater updater) {
		this.updater = updater;
	}

	public final void onClick(DialogInterface dialog, int which) {
		updater.startDownload(true);
	}
}
