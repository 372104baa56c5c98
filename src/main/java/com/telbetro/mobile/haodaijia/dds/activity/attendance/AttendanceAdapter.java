/*
 * Binds the activity's days list to the calendar grid, one button per cell, and sends leave or
 * cancel requests for clicked days. getView sets each button's look and clickability from its day
 * number against today, its type and whether the shown month is the current one. It also stores in
 * the button tag whether a click means cancelling. A click opens a confirm dialog whose listener
 * calls setAttendance, which posts the change and hands the reply to AttendanceSetCallback.
 */
package com.telbetro.mobile.haodaijia.dds.activity.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

import java.util.List;

final class AttendanceAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	final AttendanceActivity activity;
	ProgressDialog progressDialog;

	public AttendanceAdapter(AttendanceActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public final int getCount() {
		return activity.days != null ? activity.days.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return activity.days != null ? activity.days.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AttendanceDayHolder holder = null;
		if (convertView == null || !(convertView.getTag() instanceof AttendanceDayHolder)) {
			holder = new AttendanceDayHolder(this);
			convertView = inflater.inflate(R.layout.calender_item, null);
			holder.dayButton = (Button) convertView.findViewById(R.id.btn1);
			convertView.setTag(holder);
		} else {
			holder = (AttendanceDayHolder) convertView.getTag();
		}
		AttendanceDay day = activity.days.get(position);
		String date = day.date;
		String type = day.attendanceType;
		// Week names and blank padding are not all digits, so they get 0; a digit run too long for
		// an int also falls back to 0.
		int nowDay;
		try {
			if (date.matches("\\d+")) {
				nowDay = Integer.parseInt(date);
			} else {
				nowDay = 0;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			nowDay = 0;
		}
		// Since today is at least 1, cells with 0, meaning headers and padding, always take the
		// else branch, along with days before today's number.
		if (activity.today <= nowDay) {
			if (type.equals("0")) {
				// Normal days from today on are clickable only in the current month, with tag
				// false meaning a leave request; in the previous month they are disabled.
				if (activity.queryMonth == activity.month && activity.queryYear == activity.year) {
					if (activity.today == nowDay) {// 今天
						holder.dayButton.setBackgroundResource(R.drawable.calendar_today_selector);
					}
					holder.dayButton.setOnClickListener(this);
					holder.dayButton.setTag(false);
				} else {
					if (position >= 7) {
						holder.dayButton.setEnabled(false);
						holder.dayButton.setBackgroundResource(R.drawable.calendar_unuse_bg);
					}
				}
				if (activity.today == nowDay) {
					holder.dayButton.setOnClickListener(this);
				}
			} else {// 请假日期
				// Leave days from today on are clickable, with tag true meaning cancel, only in
				// the current month.
				holder.dayButton.setBackgroundResource(R.drawable.calendar_qingjia_selector);
				if (activity.queryMonth == activity.month && activity.queryYear == activity.year) {
					holder.dayButton.setTag(true);
					holder.dayButton.setOnClickListener(this);
				} else {
					holder.dayButton.setEnabled(false);
				}
			}
		} else {// 今天之前的日期
			if (type.equals("1")) {
				if (activity.queryMonth != activity.month) {
					holder.dayButton.setEnabled(false);
				}
				holder.dayButton.setBackgroundResource(R.drawable.calendar_qingjia_selector);
			} else if (!DataUtils.isEmpty(date)) {
				if (position >= 7) {
					holder.dayButton.setBackgroundResource(R.drawable.calendar_unuse_bg);
				} else {
					holder.dayButton.setBackgroundResource(R.drawable.calendar_week_bg);
				}
			}
			// Every cell in this branch ends disabled, so headers, padding and days before today's
			// number never react to clicks.
			holder.dayButton.setEnabled(false);
		}
		holder.dayButton.setText(date);
		return convertView;
	}

	@Override
	public final void onClick(View view) {
		// The tag set in getView says whether the click cancels leave; the button text is the day
		// number.
		boolean cancelling = (Boolean) view.getTag();
		String dayText = ((Button) view).getText().toString();
		int day = Integer.parseInt(dayText);
		String month = activity.month < 10 ? "0" + activity.month : activity.month + "";
		String paddedDay = day < 10 ? "0" + dayText : dayText;
		// Uses the current year and month for the text shown in the dialogs; for example day "7"
		// in March 2015 gives "2015-03-07".
		String dateInfo = activity.year + "-" + month + "-" + paddedDay;
		// Per-day allowCancel is checked only when the server disallows cancelling managed
		// records; a match with allowCancel false shows an OK-only notice and stops before any
		// request.
		if (cancelling && !activity.allowCancelManaged) {
			List<AttendanceDay> attendanceDays = activity.days;
			for (int i = 0, size = attendanceDays.size(); i < size; i++) {
				AttendanceDay d = attendanceDays.get(i);
				if (d.date.equals(dayText) && !d.allowCancel) {
					String msg = "不允许取消管理员设置的考勤记录，请联系管理员进行取消请假操作。" + "\n日期：" + dateInfo;
					DialogUtils.showDialog(activity, activity.getString(R.string.prompt_title), msg, activity.getString(R.string.alert_ok), null, null, null);
					return;
				}
			}
		}
		// Otherwise a confirm dialog opens, and its listener keeps the day text and the cancelling
		// flag for setAttendance.
		int msg = cancelling ? R.string.alert_attend_confim_quxiao : R.string.alert_attend_confim;
		DialogUtils.showDialog(activity, activity.getString(R.string.prompt_title), activity.getString(msg) + "\n日期：" + dateInfo, activity.getString(R.string.alert_ok),
				activity.getString(R.string.alert_cancel),
				"", new AttendanceDialogListener(this, dayText, cancelling));
	}

	/**
	 * Sends attendanceType "0" when cancelling and "1" otherwise, dated from queryYear and
	 * queryMonth; day 7 of month 3 in 2015 is sent as 2015-03-07.
	 */
	final void setAttendance(int day, boolean cancelling) {
		String month = activity.queryMonth < 10 ? "0" + activity.queryMonth : activity.queryMonth + "";
		String date = activity.queryYear + "-" + month + "-" + (day < 10 ? "0" + day : day + "");
		String url = ((DdsApplication) activity.getApplicationContext()).getAppConfig().getApplicationUrl();
		StringBuffer sBuffer = new StringBuffer(url);
		sBuffer.append("/m/driverattendance/set");
		sBuffer.append("?imei=").append(ManagerUtil.getDeviceImei(activity));
		sBuffer.append("&attendanceDate=").append(date);
		sBuffer.append("&attendanceType=").append(cancelling ? "0" : "1");
		activity.request = new SessionHttpHandler(activity);
		activity.request.open(sBuffer.toString(), HttpMethod.POST);
		activity.request.setCachePolicy(CachePolicy.NOCACHE);
		activity.request.setShowProgress(true);
		activity.request.setResponseCallback(new AttendanceSetCallback(this, cancelling, day));
		activity.request.send();
		progressDialog = activity.isFinishing() ? null : DialogUtils.showProgressDialog(activity, null, "正在设置考勤，请稍等");
	}
}
