/*
 * Click listener that hands its OrderStartingActivity to ManagerUtil.callCompany, which performs
 * the call.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.view.View;

import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

final class CallCompanyClickListener implements View.OnClickListener {
	
	final OrderStartingActivity activity;
	
	CallCompanyClickListener(OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ManagerUtil.callCompany(this.activity);
	}
}
