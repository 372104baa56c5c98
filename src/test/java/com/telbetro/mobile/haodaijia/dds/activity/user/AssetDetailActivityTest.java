/*
 * Exercises the month detail screen that lists a driver's income and expense rows. The first test
 * seeds extra orders on the server, opens the current month and checks expense paging, the footer
 * that loads more rows, and that an income row opens its order. The second test covers a month
 * without rows and a load made after the server has stopped. Each test starts with zhangsan logged
 * on.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderHistoryDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetDetailActivityTest {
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

	/** An order run to its end and submitted: the server books the company's deduction. */
	private void submittedOrder() throws Exception {
		// The order is created for this device's IMEI, so it belongs to the logged-on driver; the
		// server answers with the new orderId.
		String id = dispatch.post("/dispatch/order", "imei=" + Dispatch.IMEI + "&reservedPlace=P").getString("orderId");
		// The steps are posted one after another, so the order is complete before it is submitted.
		for (String step : new String[] { "accept", "arrived", "start", "complete" }) dispatch.post("/m/order/" + step, "orderId=" + id);
		dispatch.post("/m/order/submit", "orderId=" + id + "&realMoney=50");
	}

	/**
	 * Passes the month in the yyyy-MM form the wallet screen sends as "detail_time".
	 */
	private static AssetDetailActivity open(String month) {
		return Robolectric.buildActivity(AssetDetailActivity.class, new Intent().putExtra("detail_time", month)).setup().get();
	}

	@Test
	public void incomeAndExpensePageByPageAndAnIncomeRowOpensItsOrder() throws Exception {
		for (int i = 0; i < 11; i++) submittedOrder(); // with the seeded one: 12 expenses this month
		AssetDetailActivity detail = open(new SimpleDateFormat("yyyy-MM").format(new Date()));
		// The adapter only exists once the first page has arrived, so null means the screen has
		// not loaded yet.
		Dispatch.idleUntil(() -> detail.incomeAdapter != null);
		assertEquals(2, detail.incomeAdapter.getCount());
		assertEquals(View.GONE, detail.incomeFooter.getVisibility()); // one page only
		View row = detail.incomeAdapter.getView(0, null, detail.incomeList);
		assertEquals("订单提成", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		// rl_item_click is the row's clickable area; it must start the order detail for the seeded
		// order 1005.
		row.findViewById(R.id.rl_item_click).performClick();
		Intent intent = Dispatch.nextStarted(detail, OrderHistoryDetailActivity.class);
		assertEquals("1005", intent.getStringExtra("bundle_key_orderinfo_OrderId"));
		OrderHistoryDetailActivity order = Robolectric.buildActivity(OrderHistoryDetailActivity.class, intent).setup().get();
		// The order number reads "D" plus the id once the detail has loaded with the id from the
		// intent.
		Dispatch.idleUntil(() -> "D1005".equals(((TextView) order.findViewById(R.id.tv_order_no)).getText().toString()));

		detail.findViewById(R.id.btn_outlay).performClick();
		Dispatch.idleUntil(() -> detail.outlayAdapter != null);
		// The first page holds 10 of the 12 expense rows, so the footer stays visible to offer the
		// rest.
		assertEquals(10, detail.outlayAdapter.getCount());
		assertEquals(View.VISIBLE, detail.outlayList.getVisibility());
		assertEquals(View.VISIBLE, detail.outlayFooter.getVisibility());
		// Clicking the footer message fetches the next page; when rows 11 and 12 arrive nothing is
		// left, so the footer hides.
		detail.outlayFooterMsg.performClick();
		Dispatch.idleUntil(() -> detail.outlayFooter.getVisibility() == View.GONE); // the last page
		assertEquals(12, detail.outlayAdapter.getCount());
		// r[0] is the title and r[2] the amount; each of the 11 submitted orders books 20% of 50 =
		// 10.00.
		long ours = detail.outlayItems.stream().filter(r -> r[0].equals("订单扣款") && r[2].equals("10.00")).count(); // 20% of 50
		assertEquals(11, ours);
		assertTrue(detail.outlayItems.stream().anyMatch(r -> r[2].equals("11.80"))); // the seeded one
	}

	@Test
	public void anEmptyMonthAndAFailedLoadAreShownAsSuch() {
		// The 2020-01 month has no rows, so loading ends with the "no more" text and the progress
		// bar hidden.
		AssetDetailActivity empty = open("2020-01");
		String none = empty.getString(R.string.txt_not_more);
		Dispatch.idleUntil(() -> none.equals(empty.loadingText.getText().toString()));
		assertEquals(View.GONE, empty.loadingBar.getVisibility());

		// With the harness server stopped the next load fails, and the screen must show the
		// server-busy text instead.
		dispatch.server.stop(); // the server is gone
		AssetDetailActivity failed = open("2020-01");
		String busy = failed.getString(R.string.alert_server_busy);
		Dispatch.idleUntil(() -> busy.equals(failed.loadingText.getText().toString()));
	}
}
