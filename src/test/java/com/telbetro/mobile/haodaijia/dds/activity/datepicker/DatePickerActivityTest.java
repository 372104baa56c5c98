package com.telbetro.mobile.haodaijia.dds.activity.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The departure-time wheels, opened as the new order form opens them (OrderNewActivityTest takes the time on to the server). */
@RunWith(RobolectricTestRunner.class)
public class DatePickerActivityTest {

	/**
	 * Wheels are set by index: day counts days after the initial date, hour and minute are taken
	 * as their values; then confirms.
	 */
	private static DatePickerActivity pick(String init, int day, int hour, int minute) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatePickerActivity.class).putExtra("date_init_time", init);
		DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
		picker.dayWheel.setCurrentItem(day);
		picker.hourWheel.setCurrentItem(hour);
		picker.minuteWheel.setCurrentItem(minute);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		return picker;
	}

	@Test
	public void wheelsStartAtTheFormsTimeAndHandBackTheirs() {
		// The wheels start at the form's time: the day after it, at 08:30.
		DatePickerActivity picker = pick("2030-05-20 21:15", 1, 8, 30);
		// The label drops the hour's leading zero (8时) while the returned time pads it (08:30).
		assertEquals("出发时间:05月21日 8时30分 ", ((TextView) picker.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(109, shadowOf(picker).getResultCode());
		assertEquals("2030-05-21 08:30", shadowOf(picker).getResultIntent().getStringExtra("date_retult_time"));

		// A 2020 start on day 0 lies in the past, so confirming is refused with a toast and the
		// picker stays open.
		picker = pick("2020-01-01 10:00", 0, 10, 0);
		assertFalse(picker.isFinishing());
		assertEquals("选择的时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
	}
}
