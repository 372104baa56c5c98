/*
 * Closes the activity it was built with; the clicked view is ignored, so one instance can serve
 * any number of buttons.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 点击关闭当前页面
 */
final class FinishClickListener implements OnClickListener {

	private final AbstractBaseFrameActivity activity;

	FinishClickListener(AbstractBaseFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
