/*
 * Click handler that passes its activity to ManagerUtil.callCompany. The clicked view is ignored,
 * so one instance can serve several views.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

/**
 * 点击回拨公司电话
 */
final class CallCompanyClickListener implements OnClickListener {

	private final AbstractBaseFrameActivity activity;
	
	CallCompanyClickListener(AbstractBaseFrameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		ManagerUtil.callCompany(activity);
	}

}
