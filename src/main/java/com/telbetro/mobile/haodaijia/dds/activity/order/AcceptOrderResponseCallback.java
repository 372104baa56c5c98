/*
 * Turns the server's reply to an order acceptance into a message for the activity's handler. On
 * success it fills an OrderInfo from the reply's "order" object, sets its task status to 1, then
 * adds it to ExecutingOrderInfoCache and saves that cache. It then sends message 1 with the order
 * id and the order's cache index. A refusal sends message 2 with the server text and the
 * "deleteOrderInfo" flag. A non-200 status or any parse error sends 1002.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.http.ResponseCallback;

import java.net.HttpURLConnection;

import org.json.JSONObject;

final class AcceptOrderResponseCallback implements ResponseCallback {

	final OrderReceiveActivity_new activity;
	private final String orderId;
	private final OrderInfo orderInfo;
	private final String receiveTime;

	AcceptOrderResponseCallback(OrderReceiveActivity_new activity,
			String orderId, OrderInfo orderInfo, String receiveTime) {
		this.activity = activity;
		this.orderId = orderId;
		this.orderInfo = orderInfo;
		this.receiveTime = receiveTime;
	}

	@Override
	public final void onResponse(int statusCode, byte[] content) {

		if (statusCode == HttpURLConnection.HTTP_OK) {
			Message msg = new Message();
			try {

				String body = DataUtils.decodeUtf8(content);
				JSONObject jsonObject = new JSONObject(body);
				// getBoolean throws when "result" is missing or not a boolean, so such a reply
				// ends in the catch as 1002.
				boolean resultBoolean = jsonObject.getBoolean("result");
				// optString gives an empty string when the key is absent, and the handler only
				// drops the order when this equals "true".
				String deleteOrderInfo = jsonObject
						.optString("deleteOrderInfo");

				// 如果成功。
				if (resultBoolean) {
					UnreceivedOrderStore store = UnreceivedOrderStore.getInstance();
					OrderInfo cachedOrder = store.getOrderById(orderId);
					// An order already held by UnreceivedOrderStore under this id is preferred, so
					// that instance is the one filled and cached; the passed-in order is used only
					// when the store has none.
					OrderInfo executingOrderInfo = cachedOrder != null ? cachedOrder
							: orderInfo;

					// 写入订单内容。
					JSONObject orderJson = jsonObject.getJSONObject("order");
					// getJSONObject throws if "order" is missing, so a success reply without it
					// still becomes 1002. The setters below all use optString, so absent fields
					// become empty strings rather than errors.
					executingOrderInfo.init(orderJson);
					executingOrderInfo.setTargetAddress(orderJson
							.optString("targetAddress"));
					executingOrderInfo.setServiceStartTime(orderJson
							.optString("serviceStartTime"));
					executingOrderInfo.setServiceEndTime(orderJson
							.optString("serviceEndTime"));
					executingOrderInfo.setUseTime(orderJson
							.optString("useTime"));
					executingOrderInfo.setKilometerNumber(orderJson
							.optString("kilometerNumber"));
					executingOrderInfo.setReservedMoney(orderJson
							.optString("reservedMoney"));
					executingOrderInfo.setCardMoney(orderJson
							.optString("cardMoney"));
					executingOrderInfo.setWaitMoney(orderJson
							.optString("waitMoney"));
					executingOrderInfo.setSupplyMoney(orderJson
							.optString("supplyMoney"));
					executingOrderInfo.setRealMoney(orderJson
							.optString("realMoney"));
					executingOrderInfo.setCustomerName(orderJson
							.optString("customerName"));
					executingOrderInfo.setCustomerUserName(orderJson
							.optString("customerUserName"));
					executingOrderInfo.setCustomerUserPhone(orderJson
							.optString("customerUserPhone"));
					executingOrderInfo.setCarType(orderJson
							.optString("carType"));
					executingOrderInfo.setCarNumber(orderJson
							.optString("carNumber"));
					executingOrderInfo.setMemoInfo(orderJson
							.optString("memoInfo"));
					executingOrderInfo.setWay(orderJson.optString("way"));
					executingOrderInfo
							.setReceiveMoneyTypeId(orderJson
									.optString("receiveMoneyTypeId"));
					executingOrderInfo.setReceiveMoneyTypeName(orderJson
							.optString("receiveMoneyTypeName"));
					// 程序自行添加的内容。
					executingOrderInfo.setReceiveTime(receiveTime);
					executingOrderInfo
							.setOrderTaskStatus(1);

					executingOrderInfo.setCloudCallNumber(orderJson
							.optString("cloudCallNumber"));
					executingOrderInfo.setUseCloudCall(orderJson
							.optString("useCloudCall"));
					executingOrderInfo.setDriverPhone(orderJson
							.optString("driverPhone"));

					// 缓存中写订单，添加到缓存。
					ExecutingOrderInfoCache
							.getInstance().addOrder(executingOrderInfo);
					// Saving right after the add persists the accepted order before the handler
					// switches screens.
					ExecutingOrderInfoCache
							.getInstance().save(this.activity);
					// Read after the add so it gives this order's slot; OrderReceiveHandler passes
					// it to OrderStartingActivity.
					int indexInExecutingOrderInfoList = ExecutingOrderInfoCache
							.getInstance().indexOf(executingOrderInfo);

					// 给用户提示，并转向订单接受页面。
					Bundle data = new Bundle();
					data.putString("orderId", this.orderId);
					data.putInt("indexInExecutingOrderInfoList",
							indexInExecutingOrderInfoList);
					msg.setData(data);
					msg.what = 1;
				} else {
					Bundle data = new Bundle();
					data.putString("deleteOrderInfo", deleteOrderInfo);
					data.putString("orderId", this.orderId);
					msg.setData(data);

					// getString throws when "msg" is absent, which also ends as 1002 instead of
					// message 2.
					String message = jsonObject.getString("msg");
					msg.obj = message;
					// Code 2 makes OrderReceiveHandler show msg.obj and close the screen when an
					// order is shown.
					msg.what = 2;
				}
				this.activity.handler.sendMessage(msg);

			}  catch (Exception e) {
				this.activity.handler
						.sendEmptyMessage(1002);
				e.printStackTrace();
			}

		} else {
			// Non-200 statuses are logged with their code and reported with the same 1002 the
			// handler uses for load failures.
			Log.e(this.activity.logTag,
					"[getHistoryOrderCount()] responseCode: " + statusCode);
			this.activity.handler
					.sendEmptyMessage(1002);
		}

	}

}
