/*
 * Turns the server's reply to an order rejection into a handler message for the receiving
 * activity. A "result" of true sends code 3 with the order id. False sends code 4 with the server
 * text, the id and the "deleteOrderInfo" flag. A non-200 status, a missing "result" or "msg", or
 * bad JSON sends 1002.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.http.ResponseCallback;

import org.json.JSONObject;

import java.net.HttpURLConnection;

final class RejectOrderResponseCallback implements ResponseCallback{
	
	final OrderReceiveActivity_new activity;
	private final String orderId;
	
	RejectOrderResponseCallback(OrderReceiveActivity_new activity, String orderId) {
		this.activity = activity;		
		this.orderId = orderId;
	}

	@Override
	public final void onResponse(int statusCode, byte[] content) {

		if (statusCode == HttpURLConnection.HTTP_OK) {
			try {
				String body = DataUtils.decodeUtf8(content);
				JSONObject jsonObject = new JSONObject(body);
				boolean result = jsonObject.getBoolean("result");
				Log.d(activity.logTag, ""+result);
				// An absent key gives an empty string, which the handler treats as keeping the
				// order.
				String deleteOrderInfo = jsonObject
						.optString("deleteOrderInfo");
				Log.d(activity.logTag, "deleteOrderInfo: " + deleteOrderInfo);

				Message msg = new Message();
				// Code 3 needs only the id in obj, since the handler removes the order and
				// finishes.
				if (result) {
					msg.what = 3;
					msg.obj = orderId;
				}
				else {
					Bundle data = new Bundle();
					data.putString("deleteOrderInfo", deleteOrderInfo);
					data.putString("orderId", orderId);
					msg.setData(data);
					
					// Code 4 leaves the receiving screen open after showing the message.
					msg.what = 4;
					msg.obj = jsonObject.getString("msg");
				}
				activity.handler.sendMessage(msg);
				
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(1002);
			}
		} else {
			Log.e(activity.logTag, "[rejectOrder(.)] responseCode: " + statusCode);
			activity.handler.sendEmptyMessage(1002);
		}
	}

}
