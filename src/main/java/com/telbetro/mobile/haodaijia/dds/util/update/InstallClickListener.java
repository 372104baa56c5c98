/*
 * Button listener for the download-finished dialog that hands the downloaded package to the
 * installer through AppUpdater.installApk.
 */
package com.telbetro.mobile.haodaijia.dds.util.update;

import android.content.DialogInterface;

final class InstallClickListener implements DialogInterface.OnClickListener{
	final AppUpdater updater;
	InstallClickListener(AppUpdater updater){
		this.updater = updater;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		updater.installApk();
	}
}
