/*
 * Order listener for the receiving screen that reloads UnreceivedOrderStore and, if it holds any
 * order, shows the newest one ready to accept. It also sets result 100021 and closes the grab
 * screen. The event type and order passed in are not used.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.view.View;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

final class OrderReceiveResultCallback implements OrderEventListener {

	final OrderReceiveActivity_new activity;

	OrderReceiveResultCallback(OrderReceiveActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public final void onOrderChanged(int type, OrderInfo orderInfo) {
		UnreceivedOrderStore store = UnreceivedOrderStore.getInstance();
		store.load(this.activity);
		if (store.size() > 0) {
			// The last stored order is taken; with three orders that is index 2. An empty store
			// leaves the screen unchanged.
			this.activity.currentOrder = store.getOrder(store.size() - 1);
			this.activity.acceptButton.setText("立即接单");
			this.activity.rejectButton.setVisibility(View.VISIBLE);
			this.activity.showOrderDetail();
			this.activity.setResult(100021);
			// 关闭OrderGrab activity
			if (OrderReceiveActivity_new.grabActivity != null && !OrderReceiveActivity_new.grabActivity.isFinishing()) {
				OrderReceiveActivity_new.grabActivity.finish();
			}
		}
	}
}
