/*
 * Handles one order's receive timeout when the delayed message posted by NewOrderManager arrives.
 * The handler first drops itself from the manager's pending list. If the order is still in the
 * unreceived store, it removes and saves the order, shows a toast with the order number, and tells
 * the listener with code -1.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telbetro.mobile.haodaijia.dds.activity.order.OrderEventListener;
import com.telbetro.mobile.haodaijia.dds.activity.order.UnreceivedOrderStore;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

final class OrderTimeoutHandler extends Handler {
	final NewOrderManager manager;
	final OrderInfo order;
	private final Context context;
	
	OrderTimeoutHandler(final NewOrderManager newOrderManager, final OrderInfo orderInfo, final Context context) {
		super();
		this.manager = newOrderManager;
		this.order = orderInfo;
		this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		// This happens first so the list holds only timeouts that are still pending, whether or
		// not the order remains.
		manager.timeoutHandlers.remove(this);
		final UnreceivedOrderStore store = UnreceivedOrderStore.getInstance();
		final String orderId = order.getOrderId();
		// 发生超时，只有当订单还存在于订单池中时才需要处理
		if (store.getOrder(orderId) != null) {
			// 将订单从池中移除
			store.removeOrder(orderId);
			// 订单发生了变化，刷新副界面
			store.save(context);
			// 提示超时未接收订单
			final String msgString = "新订单超时未接收。\n订单编号：" + order.getOrderNo();
			Toast.makeText(context, msgString, Toast.LENGTH_LONG).show();
			// 订单发生了变化，刷新主界面
			OrderEventListener listener = store.getEventListener();
			if (listener != null) {
				listener.onOrderChanged(-1, order);
			}
		}
	}
}
