/*
 * Click listener that hides the activity's network tip layout on a tap, doing the same as the hide
 * runnable.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.view.View;

final class HideViewClickListener implements View.OnClickListener{
	final DriverMapActivity activity;
	
	HideViewClickListener(DriverMapActivity baiduMapActivity) {
		this.activity = baiduMapActivity;
	}
	@Override
	public final void onClick(View v) {
		activity.netTipLayout.setVisibility(View.GONE);
	}

}
