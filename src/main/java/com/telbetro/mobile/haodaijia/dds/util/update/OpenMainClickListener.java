/*
 * Dialog click listener that casts the updater's context to MainActivity and calls confirmExit on
 * it; any other context type makes the cast throw ClassCastException.
 */
package com.telbetro.mobile.haodaijia.dds.util.update;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;

final class OpenMainClickListener implements DialogInterface.OnClickListener {
	final AppUpdater updater;

	OpenMainClickListener(AppUpdater updater) {
		this.updater = updater;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		((MainActivity) updater.context).confirmExit();
	}
}
