/*
 * Handles the response to the all-orders request by stopping the reload and, unless the activity
 * is already synced, sending one message to the activity's syncHandler. Code 1000 carries the
 * parsed JSON, 3333 carries the parse exception, and 4444 carries the non-200 response code as a
 * boxed Integer.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Message;
import android.util.Log;

import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

final class AllOrdersCallback implements ResponseCallback{
	
	final OrderMainActivity activity;

	AllOrdersCallback(OrderMainActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("boxing")
	@Override
	public final void onResponse(int responseCode, byte[] response) {
		
		// This runs before the synced check, so the reload stops even when the response is then
		// dropped.
		activity.cancelReloadOrderList();
		
		if (!activity.synced) {
			Message msg = new Message();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				try {
					String responseStr = DataUtils.decodeUtf8(response);
					JSONObject jsonObject = new JSONObject(responseStr);
					msg.what = 1000;
					msg.obj = jsonObject;
					activity.syncHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 3333;
					msg.obj = e;
					activity.syncHandler.sendMessage(msg);
				}
			} else {
				Log.e(activity.pageName, "[getAllOrderInfoByHand()] responseCode: " + responseCode);
				msg.what = 4444;
				msg.obj = responseCode;
				activity.syncHandler.sendMessage(msg);
			}
		}
	}
}
