/*
 * Click handler that reruns BindDevicesActivity.submitBind for its activity; the clicked view is
 * ignored.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 重新刷新
 */
final class BindDevicesRefreshClickListener implements OnClickListener {

	private final BindDevicesActivity activity;
	
	BindDevicesRefreshClickListener(BindDevicesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		BindDevicesActivity.submitBind(activity);
	}

}
