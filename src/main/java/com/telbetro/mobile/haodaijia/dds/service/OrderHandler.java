/*
 * Receives batches of pushed orders as a JSONArray in Message.obj and hands each order to
 * NewOrderManager, logging how many were accepted. Messages whose what differs from the service's
 * msgNewPushOrders code are ignored, as are messages carrying a null array.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telbetro.mobile.haodaijia.dds.activity.order.UnreceivedOrderStore;
import com.telbetro.mobile.haodaijia.dds.activity.order.helper.NewOrderManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OrderHandler extends Handler {
	
	final SendingLocationService service;
	
	OrderHandler(SendingLocationService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == service.msgNewPushOrders) {
			int receiveCount = 0;
			final JSONArray array = (JSONArray) msg.obj;
			
			if (array != null) {
				// When the unreceived-order store is empty it is loaded from the service context,
				// so the store is populated before any push is handed on.
				if (UnreceivedOrderStore.getInstance().getCount() == 0) {
					UnreceivedOrderStore.getInstance().load(service);
				}
				
				int count = array.length();
				
				for (int i = 0; i < count; i ++) {
					try {
						JSONObject order = array.getJSONObject(i);
						
						// The counts returned by receivePush are summed, so three orders returning
						// 1, 0 and 1 log 2. An element that is not a JSON object is printed and
						// skipped without stopping the loop.
						receiveCount += NewOrderManager.getInstance().receivePush(order, service);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				if (receiveCount > 0) {
					Log.d("SendingLocationService", "接收到 " + receiveCount + " 个新订单。");
				}
			}
		}
	}

}
