/*
 * Turns the login result code sent to LogonActivity into UI feedback after closing the progress
 * dialog. Code 1 saves the credentials when asked and then loads new notices with
 * autoLoginHandler. The three IMEI codes open a failure dialog through showLoginFailedDialog, and
 * the other known codes and any unknown code show an alert message.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.notice.request.NoticeApi;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

/**
 * 处理登陆结果的处理器
 */
final class LogonHandler extends Handler {
	final LogonActivity activity;

	LogonHandler(LogonActivity logonActivity) {
		this.activity = logonActivity;
	}

	/* 接收所有Handler消息 */
	@Override
	public final void handleMessage(Message msg) {
		if (activity.getProgressDialog() != null) {
			activity.getProgressDialog().dismiss();
		}

		switch (msg.what) {
		case 1:// 登录成功
			// The name, the password and the save flag are written together; EditPasswordHandler
			// checks this flag before updating the stored password.
			if (activity.saveCheck.isChecked()) {// 勾选了保存密码
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
				editor.putString("key_sava_uname", activity.userName);
				editor.putString("key_sava_upwd", activity.password);
				editor.putBoolean("key_is_sava_pwd", true);
				editor.commit();
			}
			// Login continues through the notice request, whose result goes to autoLoginHandler.
			NoticeApi.loadNewNotices(activity, activity.autoLoginHandler);
			break;
		// Although written before other cases, default runs only when no case matches; it logs the
		// code and shows the generic failure alert.
		default:
			Log.e("LogonActivity", "[EntranceActivity][handleMessage] 未处理的标识值。msg.what: " + msg.what);
			DialogUtils.showMessage(activity, R.string.alert_failed_to_login);
			break;
		case 2:// 服务器出故障或掉线
			DialogUtils.showMessage(activity, R.string.alert_server_busy);
			break;
		case 3:// 用户相关
			DialogUtils.showMessage(activity, R.string.alert_no_user);
			break;
		case 4:// 用户名或者密码不匹配
			DialogUtils.showMessage(activity, R.string.alert_no_match);
			break;
		case 5:// 网络出问题
			DialogUtils.showMessage(activity, R.string.alert_fail_netaddress);
			break;
		case 74:
			DialogUtils.showMessage(activity, R.string.alert_failed_to_login_prohibit_login);
			break;
		case notMatchImeiCode:// 与系统记录的imei不符合
			LogonActivity.showLoginFailedDialog(activity, R.string.alert_failed_to_login_not_match_imei);
			break;
		case noParameterImeiCode:// 本地没有读取到对应的imei
			LogonActivity.showLoginFailedDialog(activity, R.string.alert_failed_to_login_no_parameter_imei);
			break;
		case notSetImeiCode:// 未登记要登录的司机的IMEI
			LogonActivity.showLoginFailedDialog(activity, R.string.alert_failed_to_login_not_set_imei);
			break;
		}
	}

	/**
	 * These are private final ints with constant initialisers, so they are compile-time constants
	 * and can serve as case labels above.
	 */
	private final int notMatchImeiCode = -1331;
	private final int noParameterImeiCode = -1332;
	private final int notSetImeiCode = -1333;
}
