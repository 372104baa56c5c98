/*
 * HTTP response callback that turns a driver lookup reply into a message on the activity's search
 * handler: what 0 carrying the driverInfos string on success, what 1 on anything else.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.os.Message;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.http.ResponseCallback;

import org.json.JSONObject;

import java.net.HttpURLConnection;

final class DriverInfoCallback implements ResponseCallback {
	final DriverMapActivity activity;
	DriverInfoCallback(DriverMapActivity baiduMapActivity) {
		this.activity = baiduMapActivity;
	}

	@Override
	public final void onResponse(int callType, byte[] response) {
		switch (callType) {
		case HttpURLConnection.HTTP_OK:
			try {
				String content = DataUtils.decodeUtf8(response);
				JSONObject json = new JSONObject(content);
				String driverInfos = json.optString("driverInfos");
				// A missing or empty driverInfos field counts as failure, since optString returns
				// an empty string for an absent key.
				if (DataUtils.isEmpty(driverInfos)) {
					activity.searchHandler.sendEmptyMessage(1);
				} else {
					Message message = new Message();
					message.what = 0;
					message.obj = driverInfos;
					activity.searchHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				activity.searchHandler.sendEmptyMessage(1);
				ex.printStackTrace();
			}
			break;
		default:
			activity.searchHandler.sendEmptyMessage(1);
			break;
		}

	}
}
