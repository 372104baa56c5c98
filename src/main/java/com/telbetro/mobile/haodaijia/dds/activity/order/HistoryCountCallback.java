/*
 * Handles the completed-order count response by stopping the pending count request and storing the
 * count on the activity. It then signals the activity's refreshHandler with 1 on success or 2 on
 * any failure.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.util.Log;

import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

final class HistoryCountCallback implements ResponseCallback {
	
	final OrderMainActivity activity;

	HistoryCountCallback(OrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(int responseCode, byte[] response) {
		
		activity.stopGetHistoryOrderCount();
		
		if (responseCode == HttpURLConnection.HTTP_OK) {
			try {
				String responseStr = DataUtils.decodeUtf8(response);
				JSONObject json = new JSONObject(responseStr);
				// The count is written before message 1 is sent, so the handler reads the new
				// value. A missing or non-integer completedOrder throws and yields message 2.
				activity.lsOrderCount = json.getInt("completedOrder");
				activity.refreshHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				activity.refreshHandler.sendEmptyMessage(2);
			}
		} else {
			Log.e(activity.pageName, "[getHistoryOrderCount()] responseCode: " + responseCode);
			activity.refreshHandler.sendEmptyMessage(2);
		}
	}
}
