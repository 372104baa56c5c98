/*
 * Button listener for the fallback dialog; its onClick does nothing, so tapping only closes the
 * dialog.
 */
package com.telbetro.mobile.haodaijia.dds.util.update;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final AppUpdater updater;
	DismissClickListener(AppUpdater updater){
		this.updater = updater;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
