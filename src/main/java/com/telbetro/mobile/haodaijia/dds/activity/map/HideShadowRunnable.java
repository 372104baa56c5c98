/*
 * Runnable that hides the activity's network tip layout, so that step can be posted to a handler.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.view.View;

final class HideShadowRunnable implements Runnable {
	
	final DriverMapActivity activity;
	
	HideShadowRunnable(DriverMapActivity baiduMapActivity) {
		this.activity = baiduMapActivity;
	}
	
	@Override
	public final void run() {
		activity.netTipLayout.setVisibility(View.GONE);
	}
}
