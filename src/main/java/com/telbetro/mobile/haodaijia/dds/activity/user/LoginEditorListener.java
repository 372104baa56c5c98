/*
 * Starts a login attempt on any editor action from the field it is attached to, and returns true
 * so the action counts as handled.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 输入框编辑完成后执行登录的监听器
 * 
 */
final class LoginEditorListener implements TextView.OnEditorActionListener {
	final LogonActivity activity;

	LoginEditorListener(LogonActivity logonActivity) {
		activity = logonActivity;
	}

	/* 处理编辑事件 */
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.login();
		return true;
	}
}
