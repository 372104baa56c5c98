/*
 * Shows a system-level popup for a new order and runs a countdown on each start. Every start
 * triggers the order notification. It shows the shared dialog unless the application has an order
 * detail view set. It then either begins the countdown under a partial wake lock or resets the
 * count to 60. The dialog, its two buttons and the wake lock are built once in onCreate and reused
 * by every start.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderGrabActivity;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

/**
 * 新代驾单系统弹窗
 * 
 */
public class NewGradOrderService extends Service implements OnClickListener {

	private DdsApplication app;
	OrderNotifier notifier;
	AlertDialog gradOrderDialog;
	WakeLock wakeLock;
	/**
	 * 对话框的View
	 */
	private View dialogView;

	boolean timerRunning = false;
	Handler timerHandler = new Handler();
	int countdownSeconds = 60;
	Runnable countdownTask = new GradOrderCountdownTask(this);

	@Override
	public IBinder onBind(Intent arg) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_to_new:
				Intent intent = new Intent(this, OrderGrabActivity.class);
				// Needed because the activity is started from a service, which has no task of its
				// own.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				if (gradOrderDialog != null && gradOrderDialog.isShowing()) {
					gradOrderDialog.cancel();
				}
				break;
			case R.id.btn_close://关闭
				if (gradOrderDialog != null && gradOrderDialog.isShowing()) {
					gradOrderDialog.cancel();
				}
				break;
		}
	}

	/**
	 * 倒计时结束: 下次启动重新计时.
	 */
	final void countdownFinished() {
		timerRunning = false;
	}

	@Override
	public void onCreate() {
		app = (DdsApplication) getApplication();
		notifier = new OrderNotifier(app);
		dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_new_grad_order, null);
		gradOrderDialog = DialogUtils.createViewDialog(this, "", dialogView, "", "", "", null);
		// Lets the dialog appear over other apps without an activity window; this window type
		// requires the system alert window permission.
		gradOrderDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		View btnClose = dialogView.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);

		View btnToNew = dialogView.findViewById(R.id.btn_to_new);
		btnToNew.setOnClickListener(this);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial lock keeps the CPU running with the screen off, so the delayed ticks still
		// fire.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NewGradOrderService");
		// Not reference-counted: repeated acquire calls do not stack, and one release frees the
		// lock.
		wakeLock.setReferenceCounted(false);

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (wakeLock != null) {
			try {
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			wakeLock = null;
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) {
			stopSelf();
		} else {
			notifier.notifyNewOrder();

			//弹窗显示
			if (app.getOrderDetailView() == null) {
				// The dialog is reused across starts, so it is shown only when not already
				// visible.
				if (gradOrderDialog != null && !gradOrderDialog.isShowing()) {
					gradOrderDialog.show();
				}
			}
			//倒计时
			if (!timerRunning) {
				// The first start acquires the lock and posts the first tick one second later. A
				// later start while the countdown is running only resets the count, without
				// posting a second task that would double the tick rate. For example, a second
				// order at 20 seconds left sets the count back to 60.
				wakeLock.acquire();
				timerHandler.postDelayed(countdownTask, 1000);
				timerRunning = true;
			} else {
				countdownSeconds = 60;
			}
		}
	}

}
