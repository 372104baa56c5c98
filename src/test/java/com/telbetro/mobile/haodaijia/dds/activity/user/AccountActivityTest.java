/*
 * Checks the wallet screen. It is opened from the history screen's wallet icon, loads the driver's
 * name, balance and per-month totals from the seeded server, and shows them in a list. A tap on a
 * month row then starts that month's detail screen. The harness logs on zhangsan before the test
 * and is stopped after it.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderHistoryActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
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
	public void walletShowsTheBalanceAndTheMonthsThenOpensAMonth() {
		// the frame's wallet icon, here on the history screen
		OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
		history.findViewById(R.id.iv_account).performClick();
		Intent intent = Dispatch.nextStarted(history, AccountActivity.class);

		AccountActivity wallet = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
		// The account data arrives asynchronously and the order body only turns visible once it is
		// shown, so reading earlier would find empty views.
		Dispatch.idleUntil(() -> wallet.orderBody.getVisibility() == View.VISIBLE);
		assertEquals("张三", wallet.usernameText.getText().toString());
		// seed: opening 300.00, last month +200.00 -100.00, this month +100.00 +5.00 -11.80
		assertEquals("493.20", wallet.balanceText.getText().toString());
		Calendar c = Calendar.getInstance();
		String month = new SimpleDateFormat("yyyy-MM").format(c.getTime());
		// Moving to day 1 and then one month back lands on the first of last month, which is
		// formatted as its yyyy-MM key.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -1);
		String lastMonth = new SimpleDateFormat("yyyy-MM").format(c.getTime());
		assertEquals(2, wallet.historyList.getCount());
		// Each month entry is {month, income, expense}, newest first: this month has 100.00 + 5.00
		// = 105.00 in and 11.80 out.
		assertArrayEquals(new String[] { month, "105.00", "11.80" }, wallet.months.get(0));
		assertArrayEquals(new String[] { lastMonth, "200.00", "100.00" }, wallet.months.get(1));
		// Row 1 is built through the adapter as the list would build it, so its income text can be
		// read and it can serve as the clicked view.
		View row = wallet.historyList.getAdapter().getView(1, null, wallet.historyList);
		assertEquals("200.00", ((TextView) row.findViewById(R.id.tv_income)).getText().toString());

		// Clicking position 1 must start the detail screen for last month, passed in the
		// "detail_time" extra.
		wallet.historyList.performItemClick(row, 1, 1);
		Intent detail = Dispatch.nextStarted(wallet, AssetDetailActivity.class);
		assertEquals(lastMonth, detail.getStringExtra("detail_time"));
	}
}
