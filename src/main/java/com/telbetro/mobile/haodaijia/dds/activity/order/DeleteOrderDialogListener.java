/*
 * Dialog button handler that drops one order from the executing-order cache, saves the cache, then
 * closes the meter activity.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class DeleteOrderDialogListener implements DialogClickListener {
	
	final OrderMeterMessageHandler handler;
	
	private final String orderId;

	DeleteOrderDialogListener(OrderMeterMessageHandler handler, String orderId) {
		this.handler = handler;
		this.orderId = orderId;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int selection) {
		// The lookup uses the id captured at construction; when no cached order matches, nothing
		// is removed or saved.
		OrderInfo orderInfo = ExecutingOrderInfoCache.getInstance().getOrderById(this.orderId);
		if (orderInfo != null) {
			ExecutingOrderInfoCache.getInstance().removeOrder(orderInfo.getOrderId());
			ExecutingOrderInfoCache.getInstance().save(handler.activity);
		}
		// This runs for every button, even when no order was found.
		handler.activity.finish();
	}
}
