/*
 * Hides MainActivity's network tip layout when run; it touches a view, so it must run on the main
 * thread.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.view.View;

/**
 * 隐藏主界面的网络提示
 */
final class HideNetTipTask implements Runnable {

	private final MainActivity activity;

	HideNetTipTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.netTipLayout.setVisibility(View.GONE);
	}

}
