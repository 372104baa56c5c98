/*
 * Runnable that sets netTipView to GONE; like any view change, it must run on the UI thread.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.view.View;

/**
 * 隐藏网络提示
 */
final class HideViewRunnable implements Runnable {
	
	private final BaseActivity activity;
	
	HideViewRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.netTipView.setVisibility(View.GONE);
	}
	
}
