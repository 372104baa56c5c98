package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

/**
 * Redraws the counts and the executing-order list on the order hub when the executing cache
 * changes.
 */
final class OrderListRefreshListener implements OrderEventListener {

	final OrderMainActivity activity;

	OrderListRefreshListener(OrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onOrderChanged(int action, OrderInfo changed) {
		// The action and order are ignored, so every add, removal or change redraws the whole hub.
		this.activity.refreshViews();
	}
}
