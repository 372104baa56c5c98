/*
 * Reacts to the password-change result sent to EditUserInfoActivity. Every message first closes
 * the progress dialog. Code 1 stores the new password and closes the screen, while codes 2, 3 and
 * any other code show different failure alerts and leave the screen open.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

/**
 * 修改密码处理器
 */
final class EditPasswordHandler extends Handler {

	final EditUserInfoActivity activity;

	EditPasswordHandler(EditUserInfoActivity editUserInfoActivity) {
		activity = editUserInfoActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.getProgressDialog() != null) {
			activity.getProgressDialog().dismiss();
		}
		switch (msg.what) {
		case 1:// 成功设置密码
			// For code 1, msg.obj must carry the new password; the in-memory user info is updated
			// first.
			String newPwd = msg.obj.toString();
			// 修改全局账号密码
			activity.app.getUserInfo().setLoginPassword(newPwd);
			if (activity.preferences == null) {
				activity.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			}
			// The stored password is rewritten only when the save flag set at login is true, so
			// the saved copy matches the new password. commit writes synchronously before the
			// activity finishes.
			if (activity.preferences.getBoolean("key_is_sava_pwd", false)) {
				SharedPreferences.Editor editor = activity.preferences.edit();
				editor.putString("key_sava_upwd", newPwd);
				editor.commit();
			}
			DialogUtils.showMessage(activity, R.string.alert_success_to_set_pwd);
			activity.finish();
			break;
		case 2:// 服务器出故障或掉线
			DialogUtils.showMessage(activity, R.string.alert_server_busy);
			break;
		case 3:// 密码更新不成功
			DialogUtils.showMessage(activity, R.string.alert_updata_pwd_fail);
			break;
		default:// 密码更新不成功
			DialogUtils.showMessage(activity, R.string.alert_failed_to_set_pwd);
			break;
		}
	}
}
