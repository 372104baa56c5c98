/*
 * Opens the screen for one order row, chosen by task status: 4 opens submit, 3 opens meter, and
 * any other value opens starting.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Intent;
import android.view.View;

final class OrderItemClickListener implements View.OnClickListener {
	
	final OrderListAdapter adapter;
	
	private final OrderItemViewHolder holder;
	
	OrderItemClickListener(OrderListAdapter adapter, OrderItemViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		Class<?> targetClz = null;
		if (holder.orderTaskStatus == 4) {
			targetClz = OrderSubmitActivity.class;
		} else if (holder.orderTaskStatus == 3) {
			targetClz = OrderMeterActivity.class;
		} else {
			targetClz = OrderStartingActivity.class;
		}

		// The holder is read at click time, so a recycled row sends the order it was bound to
		// last; the index and the id both go as extras.
		Intent intent = new Intent(adapter.activity, targetClz);
		intent.putExtra("bundle_key_orderinfo_index", holder.position);
		intent.putExtra("bundle_key_orderinfo_OrderId", holder.orderId);
		adapter.activity.startActivity(intent);
	}
}
