/*
 * Posts the outcome of a notice list request to a Handler. A 200 reply whose JSON "result" is true
 * sends what 1 with the whole JSONObject, for parseNotices to read. A false or missing flag sends
 * what 2 with the "msg" value. A non-200 status or any exception sends an empty what 2.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice.request;

import android.os.Handler;
import android.os.Message;

import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import org.json.JSONObject;

final class NoticeListCallback implements ResponseCallback {
	private final Handler handler;

	NoticeListCallback(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void onResponse(int statusCode, byte[] bytes) {
		if (statusCode == 200)
			try {
				String body = DataUtils.decodeUtf8(bytes);
				JSONObject jsonObject = new JSONObject(body);

				Message msg = new Message();
				if (jsonObject.optBoolean("result")) {
					msg.what = 1;
					msg.obj = jsonObject;
				} else {
					msg.what = 2;
					// opt returns null if "msg" is absent, so handlers must accept a what 2
					// message with no obj.
					msg.obj = jsonObject.opt("msg");
				}
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		else
			handler.sendEmptyMessage(2);
	}
}
