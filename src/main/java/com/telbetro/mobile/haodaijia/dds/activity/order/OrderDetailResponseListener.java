/*
 * HTTP reply callback for the history detail screen; it leaves its result on the activity and
 * signals detailHandler. A parsed order is stored in activity.orderInfo before message 201 is
 * sent, so the handler finds it there. Every failure path sends 202, with the server's msg as obj
 * when one came back.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Message;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.http.ResponseCallback;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Parses the history order detail reply. A body without a "result" key is the order itself; a
 * "result" key marks an error envelope with "msg".
 */
final class OrderDetailResponseListener implements ResponseCallback {

	final OrderHistoryDetailActivity activity;

	OrderDetailResponseListener(OrderHistoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(int statusCode, byte[] content) {
		// Any other status, such as 404 or 500, skips parsing and reports failure.
		if (statusCode == HttpURLConnection.HTTP_OK) {
			try {
				JSONObject jsonObject = new JSONObject(DataUtils.decodeUtf8(content));
				if (!jsonObject.has("result")) {
					this.activity.orderInfo = new OrderInfo(jsonObject);
					this.activity.detailHandler.sendEmptyMessage(201);
				} else {
					Message msg = new Message();
					msg.what = 202;
					// opt gives null when the envelope has no msg.
					msg.obj = jsonObject.opt("msg");
					this.activity.detailHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.activity.detailHandler.sendEmptyMessage(202);
			}
		} else {
			this.activity.detailHandler.sendEmptyMessage(202);
		}
	}
}
