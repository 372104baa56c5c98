package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.view.View;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

/**
 * Keeps the unreceived-order badge on the order hub in step with the unreceived store.
 */
final class OrderCountBadgeListener implements OrderEventListener {

	final OrderMainActivity activity;

	OrderCountBadgeListener(OrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onOrderChanged(int action, OrderInfo changed) {
		// The count is re-read from the store on every event. action and changed are unused, so
		// any change refreshes the badge.
		int djNum = UnreceivedOrderStore.getInstance().getCount();
		// This sets views, so onOrderChanged must be called on the main thread.
		this.activity.djOrderNum.setText(String.valueOf(djNum));
		// The badge is hidden at zero rather than showing "0".
		this.activity.djOrderNum.setVisibility(djNum == 0 ? View.GONE : View.VISIBLE);
	}
}
