package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Message;

import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Turns a meter-info response into 10110 with the JSON, or 10111 with the server's "msg" text or
 * with no object.
 */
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
				JSONObject jo = new JSONObject(responseStr);
				Message m = new Message();
				// A missing or non-boolean "result" counts as failure.
				if (jo.optBoolean("result")) {
					m.what = 10110;
					m.obj = jo;
				} else {
					m.what = 10111;
					m.obj = jo.opt("msg");
				}
				activity.handler.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
				activity.handler.sendEmptyMessage(10111);
			}
		} else {
			activity.handler.sendEmptyMessage(10111);
		}
	}
}
