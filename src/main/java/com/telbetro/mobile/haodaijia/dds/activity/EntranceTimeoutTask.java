/*
 * Timer task that sends code 102 to the activity's mainHandler, moving the work from the Timer
 * thread onto that handler's looper.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import java.util.TimerTask;

/**
 * 超时回调
 */
final class EntranceTimeoutTask extends TimerTask {
	
	private final EntranceActivity activity;
	
	EntranceTimeoutTask(EntranceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mainHandler.sendEmptyMessage(102);
	}
	
}
