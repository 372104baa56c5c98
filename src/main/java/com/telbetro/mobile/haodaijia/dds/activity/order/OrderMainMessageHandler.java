/*
 * Applies the result of the new-and-executing orders sync on the handler's thread. For message
 * 1000 it clears the app's pending and grab lists, reloads both stores and merges in response
 * orders they don't hold. It then saves and notifies only the stores that gained orders. Every
 * message, handled or not, ends with the activity cancelling the sync request.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

import org.json.JSONArray;
import org.json.JSONObject;

final class OrderMainMessageHandler extends Handler{
	
	final OrderMainActivity activity;

	OrderMainMessageHandler(OrderMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 订单信息同步成功
		case 1000:
			try {
				// The stores are reloaded before the merge, so the id lookups below compare
				// against the saved orders.
				activity.app.getPendingOrders().clear();
				activity.app.getGrabOrders().clear();
				UnreceivedOrderStore.getInstance().load(activity.app);
				ExecutingOrderInfoCache.getInstance().load(activity.app);
				JSONObject response = (JSONObject) msg.obj;
				String result = String.valueOf(response.getString("result"));
				// When result is anything but "true", nothing is merged, saved or notified.
				if ("true".equals(result)) {
					JSONArray unreceiveOrderInfoJsons = response.getJSONArray("unreceiveOrderInfos");
					int newOrders = 0;
					JSONArray executingOrderJsons = response.getJSONArray("executingOrderInfos");
					int executingOrders = 0;

					int c = unreceiveOrderInfoJsons.length();
					if (c > 0) {
						JSONObject jb;
						for (int i = 0; i < c; i++) {
							jb = unreceiveOrderInfoJsons.getJSONObject(i);
							String orderId = jb.getString("orderId");
							// Blank ids are logged and skipped, and ids already in the unreceived
							// store are skipped too, so a repeated sync adds nothing.
							if (orderId.trim().length() > 0) {
								OrderInfo unreceived = UnreceivedOrderStore.getInstance().getOrderById(orderId);
								if (unreceived == null) {
									// 保存推送的订单信息
									OrderInfo ui = new OrderInfo(jb);
									ui.setOrderId(orderId);
									ui.setOrderNo(jb.getString("orderNo"));
									ui.setPushId(jb.getString("pushId"));
									ui.setReservedPlace(jb.getString("reservedPlace"));
									ui.setReservedTime(jb.getString("reservedTime"));
									ui.setOrderTaskStatus(0);
									ui.setSmsToCustomer(jb.getString("smsToCustomer"));
									ui.setReceivedPushOrderTime(System.currentTimeMillis());
									ui.setCloudCallNumber(jb.optString("cloudCallNumber"));
									ui.setUseCloudCall(jb.optString("useCloudCall"));
									ui.setDriverPhone(jb.optString("driverPhone"));
									UnreceivedOrderStore.getInstance().addOrder(ui);
									newOrders += 1;
									// The timeout is read after the order is added, and the
									// reminder is scheduled with it.
									int timeout = jb.getInt("timeout");
									// 启动倒计时定时器
									OrderMainActivity.scheduleOrderReminder(activity, ui, timeout);
								}
							} else {
								Log.e(activity.pageName, "忽略掉没有订单ID的新订单。");
							}
						}
					}

					c = executingOrderJsons.length();
					if (c > 0) {
						JSONObject jb;
						OrderInfo executing;
						for (int i = 0; i < c; i++) {
							jb = executingOrderJsons.getJSONObject(i);
							executing = new OrderInfo(jb);
							String orderId = executing.getOrderId();
							// Unlike new orders, the id here comes from OrderInfo's own parsing,
							// so it is checked for null as well as blank.
							if (orderId != null && orderId.trim().length() > 0) {
								OrderInfo cached = ExecutingOrderInfoCache.getInstance().getOrderById(orderId);
								if (cached == null) {
									ExecutingOrderInfoCache.getInstance().addOrder(executing);
									executingOrders += 1;
								}
							} else {
								Log.e(activity.pageName, "忽略掉没有订单ID的正在执行订单。");
							}
						}
					}

					// Example: 2 new and 0 executing saves only the unreceived store and calls its
					// listener with action 1. 0 and 0 saves nothing.
					if (newOrders <= 0 && executingOrders <= 0) {// 没有新订单并且执行中订单也是0个

					} else if (newOrders > 0 && executingOrders > 0) {
						UnreceivedOrderStore.getInstance().save(activity);
						ExecutingOrderInfoCache.getInstance().save(activity);

						OrderEventListener ln1 = UnreceivedOrderStore.getInstance().getListener();
						if (ln1 != null) {
							ln1.onOrderChanged(1, null);
						}
						OrderEventListener ln2 = ExecutingOrderInfoCache.getInstance().getListener();
						if (ln2 != null) {
							ln2.onOrderChanged(0, null);
						}
					} else if (newOrders > 0) {// 有新订单
						UnreceivedOrderStore.getInstance().save(activity);
						OrderEventListener ln1 = UnreceivedOrderStore.getInstance().getListener();
						if (ln1 != null) {
							ln1.onOrderChanged(1, null);
						}
					} else if (executingOrders > 0) {// 执行中订单不为0
						ExecutingOrderInfoCache.getInstance().save(activity);
						OrderEventListener ln2 = ExecutingOrderInfoCache.getInstance().getListener();
						if (ln2 != null) {
							ln2.onOrderChanged(0, null);
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		}
		activity.cancelGetNewAndExcutingOrders();
	}
}
