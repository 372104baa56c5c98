/*
 * Parses the order detail reply for the receiving screen. A body with no "result" key is taken as
 * the order itself: it is stored as currentOrder and message 1001 asks the handler to show it. A
 * body with "result" false sends 1002 with its "msg" text. A non-200 status or a parse error sends
 * an empty 1002, which the handler shows as generic load-failure text.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Message;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.http.ResponseCallback;

import org.json.JSONObject;

import java.net.HttpURLConnection;

final class OrderDetailResponseCallback implements ResponseCallback {

	final OrderReceiveActivity_new activity;

	OrderDetailResponseCallback(OrderReceiveActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(int statusCode, byte[] content) {

		if (statusCode == HttpURLConnection.HTTP_OK) {
			try {
				String body = DataUtils.decodeUtf8(content);
				JSONObject jsonObject = new JSONObject(body);
				// 查看调用是否成功
				this.activity.currentOrder = new OrderInfo(jsonObject);
				if (!jsonObject.has("result")) {
					this.activity.currentOrder = new OrderInfo(
							jsonObject);
					this.activity.handler.sendEmptyMessage(1001);
				} else {
					// 获取失败
					boolean isSuccess = jsonObject
							.optBoolean("result");
					if (!isSuccess) {
						Message msg = new Message();
						msg.what = 1002;
						// opt returns null for a missing "msg", and the handler then uses its
						// default text.
						msg.obj = jsonObject.opt("msg");
						this.activity.handler.sendMessage(msg);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				this.activity.handler.sendEmptyMessage(1002);
			}
		} else {
			this.activity.handler.sendEmptyMessage(1002);
		}
	}
}
