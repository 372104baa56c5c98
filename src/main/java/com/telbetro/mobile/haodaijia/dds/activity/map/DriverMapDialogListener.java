package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

/**
 * Clicking the neutral button only closes the dialog. Any other button is passed on to
 * switchRouteMode.
 */
final class DriverMapDialogListener implements DialogClickListener {

	final DriverMapActivity activity;

	DriverMapDialogListener(DriverMapActivity baiduMapActivity) {
		this.activity = baiduMapActivity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int buttonId,
			int position) {
		if (buttonId == DialogInterface.BUTTON_NEUTRAL) {
			return;
		}
		DriverMapActivity.switchRouteMode(activity, buttonId);

	}

}
