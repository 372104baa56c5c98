/*
 * Takes a pushed new-order message, stores the order in the unreceived order store and arms a
 * timeout for that order. The store is saved and its event listener is told of the change with
 * code 1. If the order is still in the store when the timeout fires, OrderTimeoutHandler removes
 * it and reports code -1. The singleton keeps the pending timeout handlers so that a repeated push
 * for the same order can cancel the old timeout. Only a first push starts NewOrderService and
 * posts a notification.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.telbetro.mobile.haodaijia.dds.activity.order.OrderEventListener;
import com.telbetro.mobile.haodaijia.dds.activity.order.UnreceivedOrderStore;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.service.NewOrderService;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewOrderManager {
	private static NewOrderManager instance;
	// 处理超时处理器
	List<Handler> timeoutHandlers = new ArrayList<Handler>(6);
	
	/**
	 * Lazily creates the shared instance on the first call.
	 */
	public static NewOrderManager getInstance() {
		if (instance == null) {
			instance = new NewOrderManager();
		}
		return instance;
	}

	/**
	 * Returns 1 only for an order not already in the store. It returns 0 for a repeat or a blank
	 * order id. A missing smsToCustomer, timeout, order, orderId, reservedPlace or reservedTime
	 * throws JSONException.
	 */
	public final int receivePush(final JSONObject jsonData, Context context) throws JSONException {
		int ret = 0;
		// 推送消息ID
		final String pushId = jsonData.optString("pushId");
		// 是否发送订单详情给客户
		final String smsToCustomer = jsonData.getString("smsToCustomer");
		// 订单接收超时时间
		int timeout = jsonData.getInt("timeout");
		// 订单详细信息
		final JSONObject orderObj = jsonData.getJSONObject("order");
		final String orderId = orderObj.getString("orderId");
		if (orderId.trim().length() == 0) {
			return 0;
		}

		// 将未接收到的订单写入数据池
		final OrderInfo orderInfo = new OrderInfo(orderObj);
		final String orderNo = orderObj.optString("orderNo");
		final String reservedPlace = orderObj.getString("reservedPlace");
		final String reservedTime = orderObj.getString("reservedTime");

		orderInfo.setOrderId(orderId);
		orderInfo.setOrderNo(orderNo);
		orderInfo.setPushId(pushId);
		orderInfo.setReservedPlace(reservedPlace);
		orderInfo.setReservedTime(reservedTime);
		orderInfo.setOrderTaskStatus(0);
		orderInfo.setSmsToCustomer(smsToCustomer);
		// 设置接收时间
		orderInfo.setReceivedPushOrderTime(System.currentTimeMillis());

		// 如果原订单已经存在于订单池中，则先移除原订单
		boolean hadOrderSent = false;
		if (UnreceivedOrderStore.getInstance().getOrder(orderId.trim()) != null) {
			UnreceivedOrderStore.getInstance().removeOrder(orderId.trim());
			// The old order's timeout is cancelled; the new push starts its own below.
			for (Handler old : new ArrayList<Handler>(timeoutHandlers)) {
				if (((OrderTimeoutHandler) old).order.getOrderId().equals(orderId)) {
					old.removeMessages(0);
					timeoutHandlers.remove(old);
				}
			}
			hadOrderSent = true;
		}
		// 将订单加入容器
		UnreceivedOrderStore.getInstance().addOrder(orderInfo);
		// 订单发生了变化，刷新副界面
		UnreceivedOrderStore.getInstance().save(context);
		// 订单发生了变化，刷新主界面
		OrderEventListener listener = UnreceivedOrderStore.getInstance().getEventListener();
		if (listener != null) {
			listener.onOrderChanged(1, orderInfo);
		}
		// 如果超时值小于1000，按分钟计，否则为毫秒
		if (timeout < 1000) {
			timeout = timeout * 60 * 1000;
		}
		final long delayMillis = timeout;

		final Handler handler = new OrderTimeoutHandler(this, orderInfo, context);
		handler.sendEmptyMessageDelayed(0, delayMillis);
		timeoutHandlers.add(handler);

		// 如果此订单之前不在订单池中，则启动Service处理
		if (!hadOrderSent) {
			Intent intent = new Intent(context, NewOrderService.class);
			// The service receives the timeout in seconds, for example 180 for 180000 ms.
			intent.putExtra("ORDER_TIMEOUT", timeout / 1000);
			context.startService(intent);

			// 通知栏提示
			try {
				OrderNotifier notifier = OrderNotifier.getInstance(context);
				notifier.notifyOrder(61000, orderInfo);
			} catch (Exception e) {
				Log.i("提示", "mNotificationUtil 报错了");
			}
			ret = 1;
		}

		return ret;
	}
	
	/**
	 * Only drops the list's references. Messages already queued on those handlers stay queued.
	 */
	public final void clearHandlers() {
		timeoutHandlers.clear();
	}
}
