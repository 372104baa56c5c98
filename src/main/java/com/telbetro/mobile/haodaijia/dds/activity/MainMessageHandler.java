/*
 * Turns result codes into UI on MainActivity: codes 0 and 2 and any unknown code show an error
 * message, and code 1 records a successful on/off-duty toggle.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.os.Handler;
import android.os.Message;

import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

/**
 * 处理各种消息。
 */
final class MainMessageHandler extends Handler {

	final MainActivity activity;

	MainMessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			DialogUtils.showMessage(activity, "非预期的响应码。");
			break;
		case 1:
			// 成功切换上下班状态
			activity.online = !activity.online;
			// The flag is flipped first, so the refresh and the choice between starting and
			// stopping location reporting both act on the new state.
			activity.refreshOnlineState(true);
			if (activity.online) {
				// 上班
				ManagerUtil.startLocationReporting(activity.ddsApplication);
			} else {
				// 下班
				ManagerUtil.stopLocationReporting(activity.ddsApplication);
			}
			break;
		case 2:
			DialogUtils.showMessage(activity, "发生错误或异常。");
			break;
		default:
			DialogUtils.showMessage(activity, "发生非预期的错误或异常。");
			break;
		}
	}
}
