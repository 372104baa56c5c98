/*
 * Checks the user-name field when its editor action fires. The trimmed text is stored in
 * LogonActivity.userName, and focus moves to the password field only if that text is non-empty.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.view.KeyEvent;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

/**
 * 登录名输入框编辑事件监听器
 * 
 */
final class LoginNameEditorListener implements TextView.OnEditorActionListener {
	final LogonActivity activity;
	LoginNameEditorListener(LogonActivity logonActivity) {
		activity = logonActivity;
	}

	/* 处理编辑事件 */
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.userName = DataUtils.trim(activity.userNameInput.getText().toString());
		// A null or empty result after trimming keeps focus on the name field and shows the
		// missing-name alert.
		if (null == activity.userName || activity.userName.length() == 0) {// 为空
			activity.userNameInput.requestFocus();
			DialogUtils.showMessage(activity, R.string.alert_login_no_value_login_name);
		} else {
			activity.passwordInput.requestFocus();
		}
		return true;
	}
}
