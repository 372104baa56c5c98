/*
 * On a dialog click with button code -5, submits the held order and summary through
 * OrderNewActivity.submitOrder; every other button code does nothing. The order and summary are
 * fixed when the listener is built.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class OrderConfirmListener implements DialogClickListener {
	OrderConfirmListener(OrderNewActivity activity, OrderInfo orderInfo, String orderSummary) {
		this.activity = activity;
		this.orderInfo = orderInfo;
		this.orderSummary = orderSummary;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int button) {
		switch(button) {
		case -5:
			OrderNewActivity.submitOrder(this.activity, this.orderInfo, this.orderSummary);
		default:
		}
	}

	final OrderNewActivity activity;
	private final OrderInfo orderInfo;
	private final String    orderSummary;
}
