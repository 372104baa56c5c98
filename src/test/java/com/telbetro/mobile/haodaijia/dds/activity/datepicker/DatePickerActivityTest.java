package com.telbetro.mobile.haodaijia.dds.activity.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderNewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The wheels of the new order's departure time, opened from the form and handing the time back to it. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerActivityTest {
	private Dispatch dispatch;

	/** The phone's call log, which the form reads; empty here. */
	public static final class EmptyCallLog extends ContentProvider {
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return new MatrixCursor(projection); }
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
		Robolectric.setupContentProvider(EmptyCallLog.class, CallLog.AUTHORITY);
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	private static DatePickerActivity pick(Intent intent, int day, int hour, int minute) {
		DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
		picker.dayWheel.setCurrentItem(day);
		picker.hourWheel.setCurrentItem(hour);
		picker.minuteWheel.setCurrentItem(minute);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		return picker;
	}

	@Test
	public void wheelsHandTheTimeBackToTheForm() throws Exception {
		OrderNewActivity form = Robolectric.buildActivity(OrderNewActivity.class,
				new Intent(dispatch.app, OrderNewActivity.class)).setup().get();
		TextView time = (TextView) form.findViewById(R.id.tv_start_time);
		form.findViewById(R.id.rl_start_time).performClick();
		Intent open = Dispatch.nextStarted(form, DatePickerActivity.class);
		assertEquals(time.getText().toString(), open.getStringExtra("date_init_time"));

		// The day after the form's time, at 08:30.
		DatePickerActivity picker = pick(open, 1, 8, 30);
		Date init = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time.getText().toString());
		String expected = new SimpleDateFormat("yyyy-MM-dd").format(new Date(init.getTime() + 86400000L)) + " 08:30";
		assertTrue(picker.isFinishing());
		assertEquals(109, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(expected, result.getStringExtra("date_retult_time"));
		assertEquals("出发时间:" + expected.substring(5, 7) + "月" + expected.substring(8, 10) + "日 8时30分 ",
				((TextView) picker.findViewById(R.id.tv_time)).getText().toString());

		shadowOf(form).receiveResult(open, 109, result);
		assertEquals(expected, time.getText().toString());

		// Opened again, the wheels start from the form's time; a past time is refused.
		form.findViewById(R.id.rl_start_time).performClick();
		Intent again = Dispatch.nextStarted(form, DatePickerActivity.class);
		assertEquals(expected, again.getStringExtra("date_init_time"));
		picker = pick(again, 0, 8, 30);
		assertEquals(expected, shadowOf(picker).getResultIntent().getStringExtra("date_retult_time"));
		picker = pick(new Intent(again).putExtra("date_init_time", "2020-01-01 10:00"), 0, 10, 0);
		assertFalse(picker.isFinishing());
		assertEquals("选择的时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
	}
}
