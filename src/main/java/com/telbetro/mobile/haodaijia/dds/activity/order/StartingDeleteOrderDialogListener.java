/*
 * Dialog listener that deletes the order flagged by the server from ExecutingOrderInfoCache, saves
 * the cache and finishes OrderStartingActivity; it runs for any button type.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class StartingDeleteOrderDialogListener implements DialogClickListener {

	final OrderStartingHandler parent;
	private final String orderId;

	StartingDeleteOrderDialogListener(OrderStartingHandler parent, String orderId) {
		this.parent = parent;
		this.orderId = orderId;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int type) {
		OrderInfo orderInfo = ExecutingOrderInfoCache.getInstance()
				.getOrderById(this.orderId);

		// If the order is no longer cached, nothing is removed and the activity stays open.
		if (orderInfo != null) {
			ExecutingOrderInfoCache.getInstance().removeOrder(
					orderInfo.getOrderId());
			ExecutingOrderInfoCache.getInstance()
					.save(this.parent.activity);
			this.parent.activity.finish();
		}
	}
}
