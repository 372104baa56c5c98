/*
 * Settings-screen dialog handler. On button code -5 it clears the app data through PathUtil using
 * activity.context and then shows a success message; every other code is ignored.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;

/**
 * 清除数据
 */
final class SettingClearDataListener implements DialogClickListener {
	
	private final SettingActivity activity;
	
	SettingClearDataListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onButtonClick(DialogInterface dialog, int id, int which) {
		switch (which) {
		case -5:
			PathUtil.clearAppData(activity.context);
			DialogUtils.showMessage(activity.context, "成功清除程序的数据");
			break;
		default:
			break;
		}
	}
	
}
