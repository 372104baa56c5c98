package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

/**
 * Fires once per synced unreceived order. If the order is still pending when the delay ends, it is
 * removed and the views are told about it.
 */
final class OrderTimerHandler extends Handler {
	final OrderMainActivity activity;
	private final OrderInfo order;
	private final Context context;

	OrderTimerHandler(OrderMainActivity activity, OrderInfo orderInfo, OrderMainActivity context) {
		super();
		this.activity = activity;
		this.order = orderInfo;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The handler unregisters itself first, so the list only holds timers that have not yet
		// fired.
		activity.delayedHandlers.remove(this);
		final UnreceivedOrderStore store = UnreceivedOrderStore.getInstance();
		// Only the id is used for the lookup, so a reloaded copy of the same order is still found
		// and removed.
		final String orderId = order.getOrderId();
		// 发生超时，只有当订单还存在于订单池中时才需要处理
		if (store.getOrderById(orderId) != null) {
			// 将订单从池中移除
			store.removeOrder(orderId);
			// Saved at once so the removal survives a restart; otherwise load would bring back the
			// timed-out order.
			store.save(context);
			// 提示超时未接收订单
			Toast.makeText(context, "新订单超时未接收。\n订单编号：" + order.getOrderNo(), Toast.LENGTH_LONG).show();
			// 订单发生了变化，刷新主界面
			OrderEventListener listener = store.getListener();
			if (listener != null) {
				// -1 marks a removal, as in the push timeout handler.
				listener.onOrderChanged(-1, order);
			}
		}
	}
}
