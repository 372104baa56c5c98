package com.telbetro.mobile.haodaijia.dds.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.NetworkStats;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetFlowAvtivityTest {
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
	public void showsSessionAndTotalBytes() {
		// what NetworkStats counted: this session, and the totals it keeps in the preferences
		NetworkStats.todayReceivedData = 1536L;
		NetworkStats.todaySendData = 512L;
		NetworkStats.todayTotalData = 2048L;
		PreferenceManager.getDefaultSharedPreferences(dispatch.app).edit().putLong("savedTotalReceivedData", 3L * 1024 * 1024)
				.putLong("savedTotalSendData", 1000L).commit();

		NetFlowAvtivity screen = Robolectric.buildActivity(NetFlowAvtivity.class, new Intent(dispatch.app, NetFlowAvtivity.class))
				.setup().get();
		// Gives the screen time to fill both lists.
		Dispatch.idle(50);
		ListView session = screen.findViewById(R.id.lv_setting);
		ListView total = screen.findViewById(R.id.lv_neting);
		// Session: 1536 + 512 = 2048 bytes prints as 2.00 K, 1536 / 1024 as 1.50 K, and 512, below
		// 1024, stays in bytes.
		assertEquals("2.00 K", value(session, 0));
		assertEquals("1.50 K", value(session, 1));
		assertEquals("512 b", value(session, 2));
		// 3 × 1024 × 1024 = 3145728 bytes prints as 3.00 M; 1000, below 1024, stays in bytes.
		assertEquals("3.00 M", value(total, 0));
		assertEquals("3.00 M", value(total, 1));
		assertEquals("1000 b", value(total, 2));
	}

	/**
	 * Builds the row's view from the adapter, so the row need not be on screen; text2 holds the
	 * value.
	 */
	private static String value(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.text2)).getText().toString();
	}
}
