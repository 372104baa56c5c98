package com.telbetro.mobile.haodaijia.dds.util.update;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final AppUpdater updater;

	CancelClickListener(AppUpdater appurater) {
		updater = appurater;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
