/*
 * Passes a login result to LogonActivity.onLoginSucceeded, giving it the message only when what is
 * 1 and null otherwise. Any exception thrown there is printed and not rethrown, so the handler
 * goes on processing later messages.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.os.Handler;
import android.os.Message;

/**
 * 处理登录分发的处理器
 */
final class LogonDispatchHandler extends Handler {

	final LogonActivity activity;

	LogonDispatchHandler(LogonActivity logonActivity) {
		this.activity = logonActivity;
	}

	/* 接收所有Handler消息 */
	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:// 带消息登录
			try {
				LogonActivity.onLoginSucceeded(activity, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			try {
				LogonActivity.onLoginSucceeded(activity, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
