/*
 * Parses one page of the order history reply and reports the result to a Handler. It sends message
 * 1 after the page has been appended to the application's finished-order list. It sends message 2
 * on a non-200 status or any parse error. The reply also sets the activity's hasMore flag.
 * OrderHistoryHandler then rebuilds the list from the accumulated finished orders.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Handler;
import android.util.Log;

import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取历史订单结果回调
 */
final class OrderHistoryCallback implements ResponseCallback {
	/** 历史订单界面 */
	final OrderHistoryActivity activity;
	private final Handler handler;
	
	/**
	 * 构造获取历史订单结果回调
	 * @param orderHistoryActivity 历史订单界面
	 * @param handler 结果处理Handler
	 */
	OrderHistoryCallback(OrderHistoryActivity orderHistoryActivity, Handler handler) {
		activity = orderHistoryActivity;
		this.handler = handler;
	}
	
	/* (non-Javadoc)
	 * @see com.telbetro.mobile.http.ResponseCallback#onResponse(int, byte[])
	 */
	@Override
	public final void onResponse(final int responseCode, final byte[] data) {
		if (responseCode == HttpURLConnection.HTTP_OK) {
			try {
				final String json = DataUtils.decodeUtf8(data);
				final JSONObject obj = new JSONObject(json);
				final JSONArray array = obj.getJSONArray("orders");			
				// This is set before the orders are read, so it keeps the new value even when a
				// later field fails to parse. A missing "more" reads as false.
				activity.hasMore = obj.optBoolean("more");
				final List<OrderInfo> orders = new ArrayList<OrderInfo>();
				// Every field except hasOrderPicture is required. One missing field fails the
				// whole page.
				for (int i = 0; i < array.length(); i++) {
					final JSONObject orderJson = array.getJSONObject(i);
					final OrderInfo order = new OrderInfo();
					order.setOrderId(orderJson.getString("id"));
					order.setOrderNo(orderJson.getString("no"));
					order.setServiceStartTime(orderJson.getString("startTime"));
					order.setRealMoney(orderJson.getString("realMoney"));
					order.setOrderTaskStatus(orderJson.getInt("status"));
					order.setReservedTime(orderJson.getString("reservedTime"));
					order.setReservedPlace(orderJson.getString("reservedPlace"));
					order.setTargetAddress(orderJson.getString("targetAddress"));
					order.setHasOrderPicture(orderJson.optBoolean("hasOrderPicture"));
					orders.add(order);
				}
				// Orders are appended only after the whole array has parsed, so a failing page
				// adds nothing to the shared list.
				activity.app.getFinishedOrders().addAll(orders);				
				handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}			
		} else {
			Log.e(activity.pageName, "[getHistoryOrderCount()] responseCode: " + responseCode);
			handler.sendEmptyMessage(2);
		}
	}
}
