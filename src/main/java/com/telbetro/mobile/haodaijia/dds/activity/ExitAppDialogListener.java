/*
 * Finishes the entrance activity and ends the process when the button code is -5; any other code
 * does nothing.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

/**
 * 退出应用监听器
 */
final class ExitAppDialogListener implements DialogClickListener {

	private final EntranceActivity activity;
	
	ExitAppDialogListener(EntranceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onButtonClick(DialogInterface dialog, int id, int which) {
		switch (which) {
		case -5:
			activity.finish();
			// The process exits right after finish, so later lifecycle callbacks may not run.
			System.exit(0);
			break;
		default:
			break;
		}
	}

}
