/*
 * Dialog listener that removes a cancelled order from ExecutingOrderInfoCache, saves the cache,
 * then returns to OrderMainActivity and finishes the current screen.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;
import android.content.Intent;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class DeleteOrderAndExitDialogListener implements DialogClickListener {
	
	final OrderStatusCallback parent;
	private final OrderInfo orderInfo;

	DeleteOrderAndExitDialogListener(OrderStatusCallback parent,
			OrderInfo orderInfo) {
		this.parent = parent;
		this.orderInfo = orderInfo;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int type) {
		// Runs for every button type. The removal is saved before the activity changes, so the
		// order stays gone after restart.
		ExecutingOrderInfoCache.getInstance().removeOrder(
				orderInfo.getOrderId());
		ExecutingOrderInfoCache.getInstance().save(this.parent.activity);

		Intent intent = new Intent(this.parent.activity, OrderMainActivity.class);
		this.parent.activity.startActivity(intent);
		this.parent.activity.finish();
	}
}
