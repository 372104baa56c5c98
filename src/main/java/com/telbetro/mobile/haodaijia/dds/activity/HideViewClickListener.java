/*
 * Click handler that sets the activity's netTipView to GONE, which hides the network notice
 * whichever view was clicked.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 点击隐藏网络提示
 */
final class HideViewClickListener implements OnClickListener {
	
	private final BaseActivity activity;
	
	HideViewClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.netTipView.setVisibility(View.GONE);
	}
	
}
