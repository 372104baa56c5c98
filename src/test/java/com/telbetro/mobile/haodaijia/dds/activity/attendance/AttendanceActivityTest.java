package com.telbetro.mobile.haodaijia.dds.activity.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;

import java.time.Instant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {
	private Dispatch dispatch;
	private AttendanceActivity screen;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	/** The server's record of the month, asked as the app asks. */
	private String serverMonth() throws Exception {
		return dispatch.get("/m/driverattendance/index?year=" + screen.year + "&month=" + screen.month).toString();
	}

	/**
	 * The server's date form, zero-padded: year 2030, month 5, day 7 gives 2030-05-07.
	 */
	private String date(int day) {
		return String.format("%d-%02d-%02d", screen.year, screen.month, day);
	}

	private AttendanceDay day(int day) {
		// Cells are found by their day number as text, because a cell's index in the grid need not
		// equal its day.
		for (AttendanceDay d : screen.days) if (d.date.equals(String.valueOf(day))) return d;
		throw new AssertionError("no cell for " + day);
	}

	private Button cell(int day) {
		return screen.calendarGrid.getAdapter().getView(screen.days.indexOf(day(day)), null, screen.calendarGrid).findViewById(R.id.btn1);
	}

	private AlertDialog tap(int day) {
		cell(day).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The calendar becomes visible once the month's answer has been shown.
	 */
	private void loaded() {
		Dispatch.idleUntil(() -> screen.findViewById(R.id.ll_calender).getVisibility() == View.VISIBLE);
	}

	@Test
	public void monthCalendarMovesAndLeaveIsSetAndCancelledOnTheServer() throws Exception {
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli()); // the framework's clock (Time.setToNow) is today
		screen = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
		loaded();
		assertEquals("1", day(27).attendanceType); // seeded leave, set by a manager
		assertFalse(screen.allowCancelManaged);

		// moving to the month before and back
		screen.findViewById(R.id.btn_lastmonth).performClick();
		loaded();
		// The month before January is December.
		assertEquals(screen.month == 1 ? 12 : screen.month - 1, screen.queryMonth);
		// After one step back the back button is hidden, so no earlier month can be asked for.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_lastmonth).getVisibility());
		screen.findViewById(R.id.btn_nextmonth).performClick();
		loaded();
		assertEquals(screen.month, screen.queryMonth);

		// leave today
		int today = screen.today == 27 ? 28 : screen.today;
		// The same tap both sets and cancels leave; which one depends on the day's state, and the
		// toast tells them apart.
		tap(today).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Dispatch.idleUntil(() -> "请假成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", day(today).attendanceType);
		assertTrue(serverMonth().contains("\"date\":\"" + date(today) + "\",\"attendanceType\":\"1\""));

		// and cancelled again
		tap(today).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Dispatch.idleUntil(() -> "消假成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", day(today).attendanceType);
		// A cancelled day leaves the server's month altogether rather than being kept as type 0.
		assertFalse(serverMonth().contains(date(today)));

		// the manager's leave may not be cancelled: only told so, nothing sent (once past, not offered at all)
		if (screen.today > 27) assertFalse(cell(27).isEnabled());
		else assertTrue(shadowOf(tap(27)).getMessage().toString().startsWith("不允许取消管理员设置的考勤记录"));
		assertTrue(serverMonth().contains("\"date\":\"" + date(27) + "\",\"attendanceType\":\"1\""));
	}
}
