/*
 * Dialog click listener that calls installApk on the held AppUpdater, whichever button or index
 * triggered the click.
 */
package com.telbetro.mobile.haodaijia.dds.util.update;

import android.content.DialogInterface;

final class RetryUpdateClickListener implements DialogInterface.OnClickListener {
	final AppUpdater updater;

	RetryUpdateClickListener(AppUpdater updater) {
		this.updater = updater;
	}

	public final void onClick(DialogInterface dialog, int which) {
		updater.installApk();
	}
}
