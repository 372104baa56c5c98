/*
 * Applies results from AttendanceActivity and AttendanceSetCallback on the handler's thread. It
 * completes and binds a loaded month, shows load errors in the loading area, flips the type of a
 * day just changed, and shows failure text.
 */
package com.telbetro.mobile.haodaijia.dds.activity.attendance;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.CalendarUtil;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class AttendanceHandler extends Handler {
	final AttendanceActivity activity;

	AttendanceHandler(AttendanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case AttendanceActivity.msgLoaded:
			AttendanceDay day;
			// Week names go in front in order, then blank cells pad the list to a multiple of 7;
			// for example a list of 38 gets four blanks to make 42.
			for (int i = 0; i < CalendarUtil.weekNames.length; i++) {
				day = new AttendanceDay(activity);
				day.date = CalendarUtil.weekNames[i];
				day.attendanceType = "0";
				day.allowCancel = true;
				activity.days.add(i, day);
			}
			while (activity.days.size() % 7 != 0) {
				day = new AttendanceDay(activity);
				day.date = "";
				day.attendanceType = "0";
				day.allowCancel = true;
				activity.days.add(day);
			}
			// 设置数据
			AttendanceAdapter adapter = new AttendanceAdapter(activity, activity);
			activity.calendarGrid.setAdapter(adapter);

			activity.findViewById(R.id.ll_calender).setVisibility(View.VISIBLE);
			activity.loadingLayout.setVisibility(View.GONE);
			break;
		case AttendanceActivity.msgError:
			// The calendar stays hidden, as loadMonth left it, and the loading area shows the
			// server-busy text instead of the spinner.
			activity.progressBar.setVisibility(View.GONE);
			activity.loadingText.setText(R.string.alert_server_busy);
			break;
		case AttendanceActivity.msgSetResult:
			for (int i = 0; i < activity.days.size(); i++) {
				day = activity.days.get(i);
				String date = day.date;
				String type = day.attendanceType;
				if (date.length() > 0 && date.matches("\\d+")) {
					int nowDay = Integer.parseInt(date);
					// arg1 is the day number from AttendanceSetCallback; the matching cell flips
					// between "0" and "1", becomes cancellable, and the grid gets a new adapter.
					if (nowDay == msg.arg1) {
						if ("0".equals(type)) {
							day.attendanceType = "1";
						} else {
							day.attendanceType = "0";
						}
						day.allowCancel = true;
						adapter = new AttendanceAdapter(activity, activity);
						activity.calendarGrid.setAdapter(adapter);
					}
				}
			}
			DialogUtils.showMessage(activity, msg.obj.toString());
			break;
		case AttendanceActivity.msgFailed:
			try {
				// A null obj makes toString throw, which falls back to the generic retry text.
				DialogUtils.showMessage(activity, msg.obj.toString());
			} catch (Exception e) {
				DialogUtils.showMessage(activity, "操作失败，请稍后重试");
			}
			break;
		}
	}
}
