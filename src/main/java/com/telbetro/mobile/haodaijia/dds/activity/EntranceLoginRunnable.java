/*
 * Runnable that calls EntranceActivity.initViews with its activity and reload flag on whatever
 * thread runs it.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

/**
 * 异步执行启动页登录
 */
final class EntranceLoginRunnable implements Runnable {

	private final EntranceActivity activity;
	private final boolean reload;
	
	EntranceLoginRunnable(EntranceActivity activity, boolean reload) {
		this.activity = activity;
		this.reload = reload;
	}
	
	@Override
	public void run() {
		EntranceActivity.initViews(activity, reload);
	}
	
}
