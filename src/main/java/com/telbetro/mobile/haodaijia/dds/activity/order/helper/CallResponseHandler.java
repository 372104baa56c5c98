/*
 * Turns the cloud call reply into a Handler message. It sends what 1 when the status is 200 and
 * "result" is true, and what 2 in every other case.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order.helper;

import android.os.Handler;
import android.os.Message;

import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

final class CallResponseHandler implements ResponseCallback {
	private final Handler handler;
	
	CallResponseHandler(final Handler handler) {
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
				final JSONObject jsonObject = new JSONObject(json);
				final Message message = new Message();
				message.what = 1;
				
				if (!jsonObject.getBoolean("result")) {
					message.what = 2;
					// Only this path sets obj, to the server's "msg" or to null if that key is
					// absent. A non-200 status, bad JSON or a missing "result" all send what 2
					// with obj null.
					message.obj = jsonObject.opt("msg");
				}
				
				handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}			
		} else {
			handler.sendEmptyMessage(2);
		}
	}
}
