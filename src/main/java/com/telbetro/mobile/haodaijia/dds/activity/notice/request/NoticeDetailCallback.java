/*
 * Turns the HTTP reply for one notice into a Handler message. If the JSON's "result" flag is true,
 * what 1 carries the parsed JSONObject. Otherwise what 2 carries the "msg" value. A non-200 status
 * or any decoding or parsing exception sends an empty what 2.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice.request;

import android.os.Handler;
import android.os.Message;

import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import org.json.JSONObject;

final class NoticeDetailCallback implements ResponseCallback {
	private final Handler handler;

	NoticeDetailCallback(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void onResponse(int statusCode, byte[] bytes) {
		if (statusCode == 200)
			try {
				String body = DataUtils.decodeUtf8(bytes);
				JSONObject jsonObject = new JSONObject(body);
				Message message = new Message();
				// optBoolean yields false when "result" is missing, so a body without it is
				// reported as failure.
				if (jsonObject.optBoolean("result")) {
					message.what = 1;
					message.obj = jsonObject;
				} else {
					message.what = 2;
					message.obj = jsonObject.opt("msg");
				}
				this.handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		else
			handler.sendEmptyMessage(2);
	}
}
