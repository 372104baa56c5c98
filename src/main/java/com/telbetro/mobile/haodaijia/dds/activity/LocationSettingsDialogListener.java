/*
 * Dialog button handler that, for any button, opens the system location-source settings, marks the
 * app as exiting, finishes the activity and ends the process.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

/**
 * 定位设置弹窗监听器
 */
final class LocationSettingsDialogListener implements DialogClickListener {
	
	private final EntranceActivity activity;
	
	LocationSettingsDialogListener(EntranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(DialogInterface dialog, int id, int which) {
		// 进入定位设置界面
		Intent intent = new Intent
		   		(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// startActivity is called before exit, so the settings request is already sent when the
		// process stops.
		activity.startActivity(intent);
		activity.app.setExiting(true);
		activity.finish();
		System.exit(0);
	}
	
}
