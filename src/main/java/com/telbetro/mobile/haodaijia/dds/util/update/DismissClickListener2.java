package com.telbetro.mobile.haodaijia.dds.util.update;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
	final AppUpdater updater;

	DismissClickListener2(AppUpdater appurater) {
		updater = appurater;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
