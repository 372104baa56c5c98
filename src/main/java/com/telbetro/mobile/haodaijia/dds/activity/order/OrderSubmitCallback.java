/*
 * Turns the server's reply to an order submission into a message for the activity's handler. A 200
 * reply whose JSON has result true is parsed into an OrderInfo, added to ExecutingOrderInfoCache
 * and saved, and message 1 carries its id and list index. Result false sends message 2 with the
 * server's msg, and any other status or any parse error sends a bare message 2.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Bundle;
import android.os.Message;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.http.ResponseCallback;

import java.net.HttpURLConnection;

import org.json.JSONObject;

final class OrderSubmitCallback implements ResponseCallback {
	OrderSubmitCallback(OrderNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(int statusCode, byte[] body) {
		if(statusCode == HttpURLConnection.HTTP_OK) {
			try {
				// Any exception from here on, including a missing required key, ends in the catch
				// with an empty message 2, so no server text is shown.
				String text = DataUtils.decodeUtf8(body);
				Message message = new Message();
				JSONObject response = new JSONObject(text);
				boolean result = response.getBoolean("result");
				if(result) {
					message.what = 1;
					OrderInfo orderInfo = new OrderInfo();
					// getString throws when a key is absent, so each of these fields is required;
					// only reservedTime and useTime use optString, which gives an empty string
					// when missing.
					orderInfo.setSmsToCustomer(response.getString("smsToCustomer"));
					JSONObject orderJson = response.getJSONObject("orderInfo");
					orderInfo.setOrderId(orderJson.getString("orderId"));
					orderInfo.setOrderNo(orderJson.getString("orderNo"));
					orderInfo.setReservedPlace(orderJson.getString("reservedPlace"));
					orderInfo.setReservedTime(orderJson.optString("reservedTime"));
					orderInfo.setTargetAddress(orderJson.getString("targetAddress"));
					orderInfo.setServiceStartTime(orderJson.getString("serviceStartTime"));
					orderInfo.setServiceEndTime(orderJson.getString("serviceEndTime"));
					orderInfo.setUseTime(orderJson.optString("useTime"));
					orderInfo.setKilometerNumber(orderJson.getString("kilometerNumber"));
					orderInfo.setReservedMoney(orderJson.getString("reservedMoney"));
					orderInfo.setCardMoney(orderJson.getString("cardMoney"));
					orderInfo.setWaitMoney(orderJson.getString("waitMoney"));
					orderInfo.setSupplyMoney(orderJson.getString("supplyMoney"));
					orderInfo.setRealMoney(orderJson.getString("realMoney"));
					orderInfo.setCustomerName(orderJson.getString("customerName"));
					orderInfo.setCustomerUserName(orderJson.getString("customerUserName"));
					orderInfo.setCustomerUserPhone(orderJson.getString("customerUserPhone"));
					orderInfo.setCarType(orderJson.getString("carType"));
					orderInfo.setCarNumber(orderJson.getString("carNumber"));
					orderInfo.setMemoInfo(orderJson.getString("memoInfo"));
					orderInfo.setWay(orderJson.getString("way"));
					orderInfo.setReceiveMoneyTypeId(orderJson.getString("receiveMoneyTypeId"));
					orderInfo.setReceiveMoneyTypeName(orderJson.getString("receiveMoneyTypeName"));
					orderInfo.setReceiveTime(orderJson.getString("receiveTime"));
					// Every order accepted here enters the cache with task status 1.
					orderInfo.setOrderTaskStatus(1);
					ExecutingOrderInfoCache.getInstance().addOrder(orderInfo);
					ExecutingOrderInfoCache.getInstance().save(this.activity);
					// Looked up after addOrder so the new order is in the list; OrderNewHandler
					// passes this index to OrderStartingActivity.
					int index = ExecutingOrderInfoCache.getInstance().indexOf(orderInfo);
					Bundle data = new Bundle();
					data.putString("orderId", orderInfo.getOrderId());
					data.putInt("indexInExecutingOrderInfoList", index);
					message.setData(data);
				} else {
					message.what = 2;
					// opt returns null rather than throwing when msg is absent.
					message.obj = response.opt("msg");
				}

				// Sending through the handler moves the screen updates onto the handler's thread.
				this.activity.handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				this.activity.handler.sendEmptyMessage(2);
			}
		} else {
			this.activity.handler.sendEmptyMessage(2);
		}

	}

	final OrderNewActivity activity;
}
