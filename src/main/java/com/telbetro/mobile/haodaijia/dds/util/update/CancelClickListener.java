/*
 * Dialog click listener that keeps an AppUpdater reference but takes no action of its own when
 * clicked.
 */
package com.telbetro.mobile.haodaijia.dds.util.update;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final AppUpdater updater;

	CancelClickListener(AppUpdater updater) {
		this.updater = updater;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
