/*
 * Turns the meter info response into one message for the meter activity's handler: 10110 with the
 * JSON when result is true, and 10111 otherwise.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Message;

import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

final class MeterInfoCallback implements ResponseCallback {
	
	final OrderMeterActivity activity;

	MeterInfoCallback(OrderMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(int responseCode, byte[] response) {
		if (responseCode == HttpURLConnection.HTTP_OK) {
			try {
				String responseStr = DataUtils.decodeUtf8(response);
				JSONObject json = new JSONObject(responseStr);
				Message message = new Message();
				if (json.optBoolean("result")) {
					message.what = 10110;
					message.obj = json;
				} else {
					message.what = 10111;
					// The server's msg value, null when absent because opt is used, becomes the
					// tip shown by OrderMeterMessageHandler's default branch.
					message.obj = json.opt("msg");
				}
				activity.handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				// Parse errors here, and non-200 codes below, send 10111 with no obj.
				activity.handler.sendEmptyMessage(10111);
			}
		} else {
			activity.handler.sendEmptyMessage(10111);
		}
	}
}
