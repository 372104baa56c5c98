/*
 * Fires once when a pushed order's accept window ends. If the order is still in the
 * unreceived-order store, it removes the order, saves the store, shows a toast with the order
 * number and tells the store's listener with type -1.
 */
package com.telbetro.mobile.client.xmpp.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telbetro.mobile.haodaijia.dds.activity.order.OrderEventListener;
import com.telbetro.mobile.haodaijia.dds.activity.order.UnreceivedOrderStore;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

final class OrderTimeoutHandler extends Handler {

	private final OrderInfo orderInfo;
	private final Context context;
	final NewOrderProcessor owner;

	OrderTimeoutHandler(NewOrderProcessor owner, OrderInfo order, Context context) {
		super();
		this.owner = owner;
		this.orderInfo = order;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message msg) {

		// The handler leaves the owner's pending list first, whether or not the order is still
		// stored.
		owner.pendingTimeouts.remove(this);
		
		UnreceivedOrderStore instance = UnreceivedOrderStore.getInstance();
		String key = orderInfo.getOrderId();
		// If the order has already left the store, the handler does nothing more.
		if (instance.getOrderById(key) != null) {
			instance.removeOrder(key);
			instance.save(context);
			String content = "新订单超时未接收。\n订单编号：" + orderInfo.getOrderNo();
			Toast.makeText(context, content, Toast.LENGTH_LONG).show();

			OrderEventListener listener = instance.getListener();
			int type = -1;
			if (listener != null) {
				listener.onOrderChanged(type, orderInfo);
			}
		}
		
	}

}
