package com.telbetro.mobile.haodaijia.dds.util.update;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener {
	final AppUpdater updater;

	CloseClickListener(AppUpdater appurater) {
		updater = appurater;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
