/*
 * Shows a system-level popup for a new order, with a countdown whose length comes from the
 * intent's ORDER_TIMEOUT extra. Each start shows the dialog. The first start of a countdown
 * creates a wake lock suited to the screen state, acquires it and posts the first tick. Either
 * dialog button cancels the dialog, releases the wake lock and removes the pending tick, so the
 * next start begins afresh; the close button also cancels the new-order notification. Here the
 * notifier is only used to cancel, never to raise a notification.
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
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderReceiveActivity_new;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

/**
 * 新单弹窗
 */
public class NewOrderService extends Service implements OnClickListener {

	private DdsApplication app;
	OrderNotifier notifier;
	AlertDialog orderDialog;
	/** 对话框的View */
	private View dialogView;
	
	WakeLock wakeLock;

	boolean timerRunning = false;
	Handler timerHandler = new Handler();
	int timeoutSeconds = 60;
	Runnable countdownTask = new NewOrderCountdownTask(this);

	@Override
	public IBinder onBind(Intent arg) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_to_new:
				Intent intent = new Intent(this, OrderReceiveActivity_new.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				if(orderDialog != null && orderDialog.isShowing()) {
					orderDialog.cancel();
				}
				
				if (wakeLock != null && wakeLock.isHeld()) {
					wakeLock.release();
				}
				
				// Dropping the pending tick stops the countdown. Clearing timerRunning lets the
				// next onStart create a new wake lock and restart.
				if(timerRunning) {
					timerHandler.removeCallbacks(countdownTask);
					timerRunning = false;
				}
				break;
			case R.id.btn_close:
				if(orderDialog != null && orderDialog.isShowing()) {
					orderDialog.cancel();
				}
				
				if (wakeLock != null && wakeLock.isHeld()) {
					wakeLock.release();
				}
				
				// Only the close button clears the notification; opening the order leaves it in
				// place.
				if (notifier != null) {
					notifier.cancelNewOrder();
				}
				
				if(timerRunning) {
					timerHandler.removeCallbacks(countdownTask);
					timerRunning = false;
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
		orderDialog = DialogUtils.createViewDialog(this, "", dialogView, "", "", "", null);
		orderDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		View btnClose = dialogView.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);

		View btnToNew = dialogView.findViewById(R.id.btn_to_new);
		btnToNew.setOnClickListener(this);

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (wakeLock != null && wakeLock.isHeld()) {
			try {
				wakeLock.release();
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
			// Read on every start, even while a countdown is already running; a missing extra
			// gives 60.
			timeoutSeconds = intent.getIntExtra("ORDER_TIMEOUT", 60);
			
			//弹窗显示
			if(orderDialog != null && !orderDialog.isShowing()){
				orderDialog.show();
			}
			
			//倒计时
			if(!timerRunning) {
				PowerManager pm =(PowerManager)getSystemService(Context.POWER_SERVICE);
				// With the screen on, keeping the CPU awake is enough. With it off, a full lock
				// with ACQUIRE_CAUSES_WAKEUP turns the screen on so the popup can be seen.
				if (pm.isScreenOn()) {
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NewGradOrderService");
				} else {
					wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "NewGradOrderService");
				}
				// A single release frees the lock however many times it was acquired.
				wakeLock.setReferenceCounted(false);
				wakeLock.acquire();
				
				timerHandler.postDelayed(countdownTask, 1000);
				timerRunning = true;
			}
		}
	}
	
}
