package com.telbetro.mobile.haodaijia.dds.util.update;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
	final AppUpdater updater;

	DismissClickListener2(AppUpdater updater) {
		this.updater = updater;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
