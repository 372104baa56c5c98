/*
 * Dialog button handler for the entrance screen. On button code -5 it clears the app data through
 * PathUtil, using activity.app, and then shows a success message; every other code is ignored.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;

/**
 * 清除数据
 */
final class ClearDataDialogListener implements DialogClickListener {
	
	private final EntranceActivity activity;
	
	ClearDataDialogListener(EntranceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onButtonClick(DialogInterface dialog, int id, int which) {
		switch (which) {
		case -5:
			PathUtil.clearAppData(activity.app);
			DialogUtils.showMessage(activity.app, "成功清除程序的数据");
			break;
		default:
			break;
		}
	}
	
}
