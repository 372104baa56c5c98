/*
 * Shows a system alert when started with an intent, saying the login has expired and giving the
 * current time, with a relogin button handled by ReloginListener. A null intent just stops the
 * service. Before showing the alert, onStart copies the login name and password from the
 * application's user info.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;

import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 登录超时提示服务
 *
 */
public class SessiongTimeOutService extends Service {

	private DdsApplication app;
	String loginName;
	String loginPassword;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		app = (DdsApplication)getApplication();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
		if(intent == null){
			stopSelf();
		}else{
			// app.getUserInfo() must be non-null whenever a non-null intent arrives.
			loginName = app.getUserInfo().getLoginName();
			loginPassword  = app.getUserInfo().getLoginPassword();

			// 显示登陆超时提示窗口
			String message = "登录信息已经过期，无法连接到远程服务器，请手动登录系统。\n\n网络中断时间："
					+ new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message);
			builder.setTitle(getString(R.string.prompt_title));
			builder.setPositiveButton("重新登录", new ReloginListener(this));

			AlertDialog pop = builder.create();
			// The system-alert window type lets a Service, which has no activity window, show the
			// dialog.
			pop.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			pop.show();
		}
	}

	Handler timeoutHandler = new LoginResultHandler(this);

}
