/*
 * Dialog button listener that, for one button type, asks the server to set the driver's online
 * state to the opposite of activity.online, with the result going to the activity's handler.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

/**
 * 确认上下线：把新的状态发给服务器，结果由MainMessageHandler处理
 */
final class OnlineToggleListener implements DialogClickListener {

	private final MainActivity activity;

	OnlineToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(DialogInterface dialog, int which, int type) {
		// Only type -5 sends the request; every other button type does nothing here.
		if (type == -5) {
			// 下线时上线（"o"），上线时下线（"x"）
			ManagerUtil.requestServiceState(activity, activity.handler, !activity.online);
		}
	}

}
