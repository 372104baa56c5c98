/*
 * Handles the result of a relogin attempt on the handler's thread. Code 1 broadcasts
 * ACTION_CALL_INLINE and shows a success message. Any other code shows a failure message asking
 * the user to reopen the app and log in.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class LoginResultHandler extends Handler {
	
	final SessiongTimeOutService service;
	
	LoginResultHandler(SessiongTimeOutService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		Intent intent;
		
		switch (msg.what) {
		
		case 1:
			intent = new Intent();
			intent.setAction("ACTION_CALL_INLINE");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			service.sendBroadcast(intent);
			
			DialogUtils.showMessage(service, "重新登录成功");
			break;
			
		default:
			DialogUtils.showMessage(service, "登录失败，请打开程序重新登录");
		}
	}
}
