/*
 * Callback for the bind list request. A 200 reply is decoded as UTF-8 and posted to the activity's
 * handler as what 1 with the string in obj. Any other status, or an exception while decoding or
 * sending, posts empty message 4 instead, which the handler shows as a load failure.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.os.Message;

import org.apache.http.HttpStatus;

import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

/**
 * 列表请求结果回调
 */
final class BindDevicesListListener implements ResponseCallback {
	
	private final BindDevicesActivity activity;
	
	BindDevicesListListener(BindDevicesActivity activity) {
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
