package com.telbetro.mobile.haodaijia.dds.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineTimeActivityTest {
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	@Test
	public void showsTheDriversOnlineTimeRowsFromTheServer() {
		OnlineTimeActivity screen = Robolectric.buildActivity(OnlineTimeActivity.class,
				new Intent(dispatch.app, OnlineTimeActivity.class)).setup().get();
		ListView rows = screen.findViewById(R.id.lv_onlinetime);
		// Waits for the adapter, which comes with the server's rows, rather than for a fixed time.
		Dispatch.idleUntil(() -> rows.getAdapter() != null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_main).getVisibility());
		assertEquals(2, rows.getAdapter().getCount()); // online since log on; seed: twice yesterday
		// Row 1 is a seeded row from yesterday; row 0 is the session since log on.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("08:00", ((TextView) row.findViewById(R.id.text2)).getText().toString());
		assertEquals("18:45", ((TextView) row.findViewById(R.id.text3)).getText().toString());
		// 08:00 to 18:45 is 9 hours 15 minutes.
		assertEquals("9小时15分钟", ((TextView) row.findViewById(R.id.text4)).getText().toString());
		// Rows run newest first, so the span reads from today back to yesterday.
		String yesterday = LocalDate.now().minusDays(1).toString();
		assertEquals("统计日期：" + LocalDate.now() + " 至 " + yesterday, // from the first row to the last
				((TextView) screen.findViewById(R.id.tv_popup)).getText().toString());
	}
}
