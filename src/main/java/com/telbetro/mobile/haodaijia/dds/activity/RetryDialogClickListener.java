/*
 * OK-button handler for the auto-login failure dialog. Whatever the code, it first ends the splash
 * state the same way EntranceHandler's code 2 does. Code -1333 then opens BindDevicesActivity.
 * Code -1331 opens it with BUNDLE_JUMP_LOGIN set to true and passes the entrance activity to
 * LogonActivity. Code -1332 stops after the splash change.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.user.LogonActivity;

/**
 * 自动登录失败对话框点击监听器
 */
final class RetryDialogClickListener implements OnClickListener {

	private final EntranceHandler handler;
	private final int code;
	
	RetryDialogClickListener(EntranceHandler handler, int code) {
		this.handler = handler;
		this.code = code;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.activity.finishFirstStart();
		handler.activity.splashLayout.setBackgroundResource(R.drawable.entrance_bg);

		handler.activity.mainLayout.setVisibility(View.VISIBLE);

		WindowManager.LayoutParams attrs = handler.activity.getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		handler.activity.getWindow().setAttributes(attrs);
		handler.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// code is the msg.what that opened the dialog; a code with no case gets no navigation.
		switch (code) {
		case -1333:
			// 跳转到激活码页面
			Intent toBindDevicesIntent = new Intent(handler.activity, BindDevicesActivity.class);
			handler.activity.startActivity(toBindDevicesIntent);
			break;
		case -1331:
			// 跳转到激活码页面
			toBindDevicesIntent = new Intent(handler.activity, BindDevicesActivity.class);
			toBindDevicesIntent.putExtra("BUNDLE_JUMP_LOGIN", true);
			handler.activity.startActivity(toBindDevicesIntent);
			LogonActivity.setEntranceActivity(handler.activity);
			break;
		}
	}
	
}
