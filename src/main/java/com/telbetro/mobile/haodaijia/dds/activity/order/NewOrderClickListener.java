/*
 * Opens the new-order screen only when the executing-order cache is empty; otherwise it shows a
 * message asking the user to finish every running order first.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Intent;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class NewOrderClickListener implements View.OnClickListener {
	
	final OrderMainActivity activity;

	NewOrderClickListener(OrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (ExecutingOrderInfoCache.getInstance().size()>0){
			DialogUtils.showMessage(activity, "目前您有正在执行的订单，请在完成全部的正在执行订单之后再创建订单。");
		}else {
			Intent intent = new Intent(activity, OrderNewActivity.class);
	    	activity.startActivity(intent);
		}
	}
}
