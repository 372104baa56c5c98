/*
 * Reports the reply to a set request as a message to the activity's handler: msgSetResult with the
 * day in arg1 on success, otherwise msgFailed with text. The progress dialog from setAttendance is
 * closed after every outcome.
 */
package com.telbetro.mobile.haodaijia.dds.activity.attendance;

import android.os.Message;

import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import org.json.JSONObject;

final class AttendanceSetCallback implements ResponseCallback {
	final AttendanceAdapter adapter;
	private final boolean cancelling;
	private final int day;

	AttendanceSetCallback(AttendanceAdapter adapter, boolean cancelling, int day) {
		this.adapter = adapter;
		this.cancelling = cancelling;
		this.day = day;
	}

	@Override
	public final void onResponse(int statusCode, byte[] data) {
		if (statusCode == 200) {
			try {
				String responseText = DataUtils.decodeUtf8(data);
				JSONObject jsonObject = new JSONObject(responseText);
				Message msg = new Message();
				msg.what = AttendanceActivity.msgSetResult;
				if (jsonObject.getBoolean("result")) {
					msg.obj = cancelling ? "消假成功" : "请假成功";
					msg.arg1 = day;
				} else {
					// A missing "msg" throws here and ends in the catch, which sends the canned
					// failure text instead.
					msg.obj = jsonObject.getString("msg");
					msg.what = AttendanceActivity.msgFailed;
				}
				adapter.activity.handler.sendMessage(msg);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = AttendanceActivity.msgFailed;
				msg.obj = cancelling ? "消假失败，请稍后重试" : "请假失败，请稍后重试";
				adapter.activity.handler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = AttendanceActivity.msgFailed;
			msg.obj = cancelling ? "消假失败，请稍后重试" : "请假失败，请稍后重试";
			adapter.activity.handler.sendMessage(msg);
		}
		// Runs after any of the three branches, so the dialog is closed whether the request worked
		// or failed.
		if (adapter.progressDialog != null && adapter.progressDialog.isShowing()) {
			adapter.progressDialog.cancel();
		}
	}
}
