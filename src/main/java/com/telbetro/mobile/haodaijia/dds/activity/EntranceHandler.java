/*
 * Main-thread dispatcher for the entrance screen. Codes 2 and 102, and 101 when there is no saved
 * password, end the splash state: finishFirstStart, swap the background, show the main layout and
 * leave full screen. Code 101 may also show a company name, and it logs in with stored credentials
 * when saving is on. Codes -1331 to -1333 open a failure dialog whose listener ends the splash the
 * same way. Code 1 loads notices, 4 opens LogonActivity, and 74 and 103 show messages.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.notice.request.NoticeApi;
import com.telbetro.mobile.haodaijia.dds.activity.user.LogonActivity;
import com.telbetro.mobile.haodaijia.dds.pojo.AppConfigInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

/**
 * 处理启动页的消息
 */
final class EntranceHandler extends Handler {

	/**
	 * Package-visible so AuthorityExitListener and RetryDialogClickListener can reach the
	 * activity.
	 */
	final EntranceActivity activity;
	// 启动应用时，IMEI码 与 服务端 IMEI码不一致
	private final int notMatchImeiCode;
	// 启动应用时，未传递IMEI码
	private final int noParameterImeiCode;
	// 未经设置，禁止登录
	private final int notSetImeiCode;

	EntranceHandler(EntranceActivity activity) {
		super();
		this.activity = activity;

		// These values must match the -1331, -1332 and -1333 case labels in handleMessage.
		this.notMatchImeiCode = -1331;
		this.noParameterImeiCode = -1332;
		this.notSetImeiCode = -1333;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			NoticeApi.loadNewNotices(activity, activity.noticeHandler);
			break;
		case 2: {
			activity.finishFirstStart();
			activity.splashLayout.setBackgroundResource(R.drawable.entrance_bg);
			activity.mainLayout.setVisibility(View.VISIBLE);
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			// Masking out FLAG_FULLSCREEN and writing the attributes back shows the status bar
			// again; clearing FLAG_LAYOUT_NO_LIMITS restores the normal layout bounds.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			break;
		}
		case -1331:
		case -1332:
		case -1333:
			// -1333 maps to the not-set text and -1331 to the mismatch text; the only other code
			// that reaches here, -1332, gets the no-parameter text. msg.what is passed along so
			// the OK button can branch on it.
			this.showFailureDialog(msg.what, msg.what == notSetImeiCode
					? R.string.alert_failed_to_autologin_not_set_imei : msg.what == notMatchImeiCode
					? R.string.alert_failed_to_login_not_match_imei : R.string.alert_failed_to_login_no_parameter_imei);
			break;
		case 4:
			Intent intentLogin = new Intent(activity, LogonActivity.class);
			activity.startActivity(intentLogin);
			break;
		case 74:
			DialogUtils.showMessage(activity, R.string.alert_failed_to_login_prohibit_login);
			break;
		case 101: {
			// A null obj skips this; the button text changes only when the config has a non-empty
			// application URL.
			if (msg.obj != null) {
				AppConfigInfo appConfigInfo = (AppConfigInfo) msg.obj;
				if (!DataUtils.isEmpty(appConfigInfo.getApplicationUrl())) {
					activity.serverSettingButton.setText(appConfigInfo.getCompanyName());
				}
			}
			// A missing flag counts as false, and missing credentials count as empty strings.
			boolean isAutoLogin = activity.prefs.getBoolean("key_is_sava_pwd", false);
			if (isAutoLogin) {
				activity.savedUsername = activity.prefs.getString("key_sava_uname", "");
				activity.savedPassword = activity.prefs.getString("key_sava_upwd", "");
				ManagerUtil.login(activity, activity.savedUsername, activity.savedPassword, activity.mainHandler, false);
			} else {
				activity.finishFirstStart();
				activity.splashLayout.setBackgroundResource(R.drawable.entrance_bg);
				activity.mainLayout.setVisibility(View.VISIBLE);
				WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				activity.getWindow().setAttributes(attrs);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
			break;
		}
		// EntranceTimeoutTask and ImeiVerifyRunnable send this code to activity.mainHandler on
		// timeout or failure.
		case 102: {
			activity.finishFirstStart();
			activity.splashLayout.setBackgroundResource(R.drawable.entrance_bg);
			activity.mainLayout.setVisibility(View.VISIBLE);
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			break;
		}
		case 103:
			// AuthorityExitListener finishes the activity and exits the process when the button
			// reports -5.
			DialogUtils.showDialog
				(activity, activity.getString(R.string.prompt_title),
					activity.getString(R.string.alert_no_authority),
					activity.getString(R.string.alert_ok), null, "",
					new AuthorityExitListener(this));
			break;
		default:
			EntranceActivity.logWarning("[handleMessage] 未处理的标识值。msg.what: " + msg.what);
			break;
		}
	}
	
	/**
     * 显示自动登录失败的对话框
     */
	private void showFailureDialog(int choice, int resourceId) {
		// choice is used only by the retry listener to decide where to go after OK.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.title_failed_to_autologin);
		builder.setMessage(resourceId);
		builder.setNegativeButton(R.string.alert_ok, new RetryDialogClickListener(this, choice));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
