/*
 * When fired, this timer task ends the process with System.exit(0) without finishing any activity;
 * the stored activity is not read.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import java.util.TimerTask;

/**
 * 结束程序的定时任务
 */
final class ExitAppTimerTask extends TimerTask {

	private final EntranceActivity activity;
	
	ExitAppTimerTask(EntranceActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		System.exit(0);
	}
	
}
