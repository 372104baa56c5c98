/*
 * Turns location-service status codes into broadcasts and a system-level alert dialog. Code 0
 * broadcasts a keep-login signal. Code 1 reports that the location cannot be uploaded: it checks
 * in again when no upload is running, then shows or updates a retry dialog. Code 2 closes that
 * dialog, ends location and turns order notifications back on. The dialog is kept in a field, so
 * repeated failures update one dialog instead of stacking new ones.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

import java.util.Date;

final class StatusHandler extends Handler {
	
	final SendingLocationService service;
	
	StatusHandler(SendingLocationService service) {
		this.service = service;
	}
	
	private AlertDialog dialog = null;
	private String statusMessage;

	@Override
	public final void handleMessage(Message msg) {
		Intent intent = null;
		
		switch (msg.what) {
		
		case 0:
			intent = new Intent();
			
			intent.setAction("keep_login_status");
			
			service.sendBroadcast(intent);
			
			break;
			
		case 1:
			// 没有在上传时重新签到，并广播离线。
			if (!service.uploading) {
				service.checkin();
				
				intent = new Intent();
				
				intent.setAction("ACTION_CALL_NETWORKUNLINE");
				
				service.sendBroadcast(intent);
			}
			
			intent = new Intent();
			
			intent.setAction("ACTION_CALL_LOSTLOCATION");
			
			// BUNDLE_IS_PLAY is true only when noLocationCount equals 3, so with 2 or 4 it is
			// false.
			intent.putExtra("BUNDLE_IS_PLAY", service.noLocationCount == 3);
			
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			
			service.sendBroadcast(intent);
			
			statusMessage = "目前无法上传您所在的位置信息，请检查手机网络，或者相关位置设置情况。";
			
			statusMessage += "\n\n首次重试时间：" + service.lastLocationTime;
			
			statusMessage += "\n\n最后重试时间：" + DataUtils.formatDate("MM-dd HH:mm:ss", new Date());
			
			statusMessage += "\n\n已重试次数：";
			
			// If a dialog is already visible, only its message is replaced, ending with the
			// current retry count. Otherwise a new dialog is built.
			if (dialog != null && dialog.isShowing()) {
				if (dialog != null && dialog.isShowing()) {
					dialog.setMessage(statusMessage + service.noLocationCount);
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(service);
				
				builder.setMessage(statusMessage + service.noLocationCount);
				builder.setTitle(service.getString(R.string.prompt_title));
				builder.setPositiveButton("打开程序", new OpenAppListener(this));
				builder.setNeutralButton("忽略", new IgnoreListener(this));
				
				dialog = builder.create();
				// TYPE_SYSTEM_ALERT lets the dialog appear from a service, which has no activity
				// window. This window type needs the system-alert-window permission.
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}
			
			break;
			
		case 2:
			// Ending location and resetting the notifier happen only when the failure dialog was
			// actually showing.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
				dialog = null;
				
				service.endLocation();
				
				OrderNotifier.getInstance(service).resetRunning();
			}
			
			// Notifications are switched back on only if they were off, and only then is
			// ACTION_CALL_INLINE broadcast.
			if (!OrderNotifier.getInstance(service).isNotifyEnabled()) {
				OrderNotifier.getInstance(service).setNotifyEnabled(true);
				
				intent = new Intent();
				intent.setAction("ACTION_CALL_INLINE");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				service.sendBroadcast(intent);
				
				OrderNotifier.getInstance(service).resetRunning();
			}
			
		}
	}

}
