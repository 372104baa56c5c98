/*
 * Shows a month of this device's attendance as a calendar grid, for the current month and the one
 * before it. loadMonth hides the grid and sends a GET with the IMEI, year and month. onResponse
 * turns the JSON reply into the days list, one entry per day text from CalendarUtil, and reports
 * back only through handler messages. On msgLoaded, AttendanceHandler pads the list and binds an
 * AttendanceAdapter, which reads these package fields directly.
 */
package com.telbetro.mobile.haodaijia.dds.activity.attendance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.util.CalendarUtil;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考勤管理
 * 
 */
public class AttendanceActivity extends AbstractBaseFrameActivity implements View.OnClickListener, ResponseCallback {
	TextView loadingText;
	private Button lastMonthButton;
	private Button nextMonthButton;
	private TextView yearMonthText;
	GridView calendarGrid;
	/**
	 * Today's date, set once in onCreate; month runs from 1 to 12 and today is the day of the
	 * month.
	 */
	int year;
	int month;
	int today;
	/**
	 * Year and month of the last loadMonth call; the adapter treats a month as editable only when
	 * these equal year and month.
	 */
	int queryYear;
	int queryMonth;
	LinearLayout loadingLayout;
	ProgressBar progressBar;
	/**
	 * Rebuilt from scratch on each successful load; AttendanceHandler then inserts the week header
	 * and padding cells into this same list.
	 */
	List<AttendanceDay> days;
	/**
	 * Any attendanceType other than "1" in a reply, including a missing one, is stored as
	 * normalType.
	 */
	private final String normalType = "0";
	private final String leaveType = "1";
	/**
	 * Message codes handled by AttendanceHandler; AttendanceSetCallback sends msgSetResult and
	 * msgFailed.
	 */
	static final int msgLoaded = 1;
	static final int msgError = 2;
	static final int msgSetResult = 3;
	static final int msgFailed = 4;
	Handler handler;
	/**
	 * Starts true and is reset on each successful load; only a reply value of "false", in any
	 * letter case, turns it off.
	 */
	boolean allowCancelManaged = true;
	HttpRequest request;

	public AttendanceActivity() {
		handler = new AttendanceHandler(this);
	}

	private void loadMonth(int year, int month) {
		loadingLayout.setVisibility(View.VISIBLE);
		this.findViewById(R.id.ll_calender).setVisibility(View.GONE);
		// An unfinished request, whether a load or a set sent from the adapter, is cancelled
		// before the field is replaced.
		if (request != null) {
			request.cancel();
		}
		// The query fields must be set before sending because onResponse builds the days from
		// them, not from the URL.
		queryYear = year;
		queryMonth = month;
		String url = ((DdsApplication) this.getApplicationContext()).getAppConfig().getApplicationUrl();
		StringBuffer sBuffer = new StringBuffer(url);
		sBuffer.append("/m/driverattendance/index");
		sBuffer.append("?imei=").append(ManagerUtil.getDeviceImei(this));
		sBuffer.append("&year=").append(queryYear);
		// Month 3 becomes "03"; months 10 to 12 are sent unchanged.
		String nowMonth = queryMonth < 10 ? "0" + queryMonth : String.valueOf(queryMonth);
		sBuffer.append("&month=").append(nowMonth);
		request = new SessionHttpHandler(this);
		request.open(sBuffer.toString(), HttpMethod.GET);
		request.setCachePolicy(CachePolicy.NOCACHE);
		request.setShowProgress(true);
		request.setResponseCallback(this);
		request.send();
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.attendance;
	}

	@Override
	public final void onResponse(int statusCode, byte[] data) {
		if (statusCode == 200) {
			try {
				String responseText = DataUtils.decodeUtf8(data);
				JSONObject jsonObject = new JSONObject(responseText);
				if (jsonObject.getBoolean("result")) {
					String allowCancelManagedAttendance = jsonObject.optString("allowCancelManagedAttendance");
					if ("false".equalsIgnoreCase(allowCancelManagedAttendance)) {
						allowCancelManaged = false;
					} else {
						allowCancelManaged = true;
					}
					JSONArray infoArray = jsonObject.getJSONArray("infos");
					int arrayLen = infoArray.length();
					Map<String, AttendanceDay> attendanceDayMap = new HashMap<String, AttendanceDay>(arrayLen);
					for (int i = 0; i < arrayLen; i++) {
						JSONObject info = infoArray.getJSONObject(i);
						String date = info.getString("date");
						String type = info.optString("attendanceType");
						String allowCancelAttendance = info.optString("allowCancelAttendance");
						// The day is taken after the last '-' with one leading zero dropped, for
						// example "2015-03-07" gives "7", so it matches the keys from
						// CalendarUtil.getCalendarDays.
						String dayOfMonth = date.substring(date.lastIndexOf("-") + 1);
						if (dayOfMonth.startsWith("0")) {
							dayOfMonth = dayOfMonth.substring(1);
						}
						AttendanceDay day = new AttendanceDay(this);
						day.date = dayOfMonth;
						day.attendanceType = leaveType.equals(type) ? leaveType : normalType;
						day.allowCancel = !"false".equalsIgnoreCase(allowCancelAttendance);
						attendanceDayMap.put(dayOfMonth, day);
					}
					// Walks the calendar's day texts in order, using the reply's entry when one
					// matches and otherwise a normal, cancellable day; reply entries with no
					// matching text are dropped.
					List<String> daysOfMonth = CalendarUtil.getCalendarDays(queryYear, queryMonth);
					days = new ArrayList<AttendanceDay>();
					for (int i = 0; i < daysOfMonth.size(); i++) {
						AttendanceDay day;
						if (attendanceDayMap.containsKey(daysOfMonth.get(i))) {
							day = attendanceDayMap.get(daysOfMonth.get(i));
						} else {
							day = new AttendanceDay(this);
							day.date = daysOfMonth.get(i);
							day.attendanceType = normalType;
							day.allowCancel = true;
						}
						days.add(day);
					}
					handler.sendEmptyMessage(msgLoaded);
				} else {
					Message msg = new Message();
					msg.obj = jsonObject.getString("msg");
					msg.what = msgFailed;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(msgError);
			}
		} else {
			handler.sendEmptyMessage(msgError);
		}
	}

	@Override
	protected final int getTitleResId() {
		return R.string.title_attend;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_lastmonth:
			// January wraps to December of the year before, so 2015 month 1 gives 2014 month 12.
			int lastMonth = month - 1;
			int lastYear = year;
			if (lastMonth < 1) {
				lastMonth = 12;
				lastYear = year - 1;
			}
			yearMonthText.setText(String.valueOf(lastYear) + "年" + lastMonth + "月");
			lastMonthButton.setVisibility(View.INVISIBLE);
			nextMonthButton.setVisibility(View.VISIBLE);
			loadMonth(lastYear, lastMonth);
			break;

		case R.id.btn_nextmonth:
			yearMonthText.setText(String.valueOf(year) + "年" + month + "月");
			lastMonthButton.setVisibility(View.VISIBLE);
			nextMonthButton.setVisibility(View.INVISIBLE);
			loadMonth(year, month);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastMonthButton = (Button) this.findViewById(R.id.btn_lastmonth);
		nextMonthButton = (Button) this.findViewById(R.id.btn_nextmonth);
		calendarGrid = (GridView) this.findViewById(R.id.my_calendar);
		yearMonthText = (TextView) this.findViewById(R.id.tv_yearmonth);
		loadingLayout = (LinearLayout) this.findViewById(R.id.ll_pb);
		progressBar = (ProgressBar) this.findViewById(R.id.pb_loading);
		loadingText = (TextView) this.findViewById(R.id.tv_loading);
		Time time = new Time();
		time.setToNow();
		year = time.year;
		// Time.month counts from 0, so 1 is added to match the 1-to-12 months used in the URL and
		// labels.
		month = time.month + 1;
		today = time.monthDay;
		yearMonthText.setText(String.valueOf(year) + "年" + month + "月");

		lastMonthButton.setOnClickListener(this);
		nextMonthButton.setOnClickListener(this);
		loadMonth(year, month);
		super.registerNetworkReceiver();
	}
}
