/*
 * Callback for the online-time request. A 200 reply is decoded as UTF-8 and posted to the
 * activity's handler as what 1, which goes on to handleResult. Any other status, or an exception
 * while decoding or sending, posts empty message 4 so the failure hint is shown.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.os.Message;

import org.apache.http.HttpStatus;

import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

/**
 * 处理请求在线时长服务器响应
 */
final class OnlineTimeResponseListener implements ResponseCallback {
	
	private final OnlineTimeActivity activity;
	
	OnlineTimeResponseListener(OnlineTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(int statusCode, byte[] entityBytes) {
		if (statusCode == HttpStatus.SC_OK) {
			try {
				String jsonResult = DataUtils.decodeUtf8(entityBytes);
				Message msgGetResultSuccess = new Message();
				msgGetResultSuccess.what = 1;
				msgGetResultSuccess.obj = jsonResult;
				activity.handler.sendMessage(msgGetResultSuccess);
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(4);
			}
		} else {
			activity.handler.sendEmptyMessage(4);
		}
	}

}
