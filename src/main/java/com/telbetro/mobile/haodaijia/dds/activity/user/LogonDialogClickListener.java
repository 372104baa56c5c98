/*
 * When a device login is refused, any dialog button opens the device-binding screen with
 * BUNDLE_JUMP_LOGIN set to true. It then finishes the login screen, so that screen leaves the back
 * stack.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.content.DialogInterface;
import android.content.Intent;

import com.telbetro.mobile.haodaijia.dds.activity.BindDevicesActivity;

/**
 * 设备IMEI登录被拒：跳转到设备绑定页面，绑定后回到登录
 */
final class LogonDialogClickListener implements DialogInterface.OnClickListener {
	final LogonActivity activity;

	LogonDialogClickListener(LogonActivity logonActivity) {
		activity = logonActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, BindDevicesActivity.class);
		intent.putExtra("BUNDLE_JUMP_LOGIN", true);
		activity.startActivity(intent);
		activity.finish();
	}
}
