/*
 * Dialog click listener that stores an AppUpdater reference and performs no work in its click
 * handler.
 */
package com.telbetro.mobile.haodaijia.dds.util.update;

import android.content.DialogInterface;

final class NetErrorDismissListener implements DialogInterface.OnClickListener {
	final AppUpdater updater;

	NetErrorDismissListener(AppUpdater updater) {
		this.updater = updater;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
