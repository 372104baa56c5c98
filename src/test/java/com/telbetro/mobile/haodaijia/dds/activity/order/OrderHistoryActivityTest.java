/*
 * Checks the month's order history: the first page of 10, paging with a footer that survives a
 * failed request, and tapping a row to open the detail screen with the order's id. The history is
 * built before log on by posting orders to the driver's IMEI and cancelling them on the Dispatch
 * server.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest {
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	@Test
	public void monthsOrdersPageByPageThenRowOpensDetail() throws Exception {
		for (int i = 0; i < 11; i++) { // an order to zhangsan, cancelled: with the seeded 1005 and 1006, 13 this month
			// Posting with the test IMEI gives each order to zhangsan; the cancel makes it a
			// history entry rather than an open one.
			String id = dispatch.post("/dispatch/order", "imei=" + Dispatch.IMEI + "&reservedPlace=P").getString("orderId");
			dispatch.post("/dispatch/order/cancel", "orderId=" + id);
		}
		// Log on comes after the orders exist, so the history request sees all 13.
		dispatch.logOn("zhangsan");
		OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
		// The adapter is only created once the first page arrives.
		Dispatch.idleUntil(() -> history.adapter != null);
		assertEquals(10, history.adapter.getCount());
		assertEquals(View.VISIBLE, history.footerView.getVisibility());

		// the first tap fails without a network; the next one asks for the same page
		dispatch.network(false);
		history.moreText.performClick();
		// A failed request shows a busy message but keeps the footer and the page number, so the
		// retry fetches page 2 again.
		Dispatch.idleUntil(() -> "服务器忙,请稍后重试!".equals(history.loadingText.getText().toString()));
		dispatch.network(true);
		history.moreText.performClick();
		Dispatch.idleUntil(() -> history.adapter.getCount() == 13);
		// The second page brings the last three, and the footer hides since nothing is left.
		assertEquals(View.GONE, history.footerView.getVisibility());

		ListView list = history.listView.getRefreshableView();
		int i = 0; // the row of the seeded finished order 1005
		while (!dispatch.app.getFinishedOrders().get(i).getOrderId().equals("1005")) i++;
		View row = history.adapter.getView(i, null, list);
		assertEquals("已经完成", ((TextView) row.findViewById(R.id.tv_orderTaskStatus)).getText());
		assertEquals("￥59", ((TextView) row.findViewById(R.id.tv_order_real_money)).getText());
		// performItemClick expects list positions, which count header rows, so the header count is
		// added. The id argument is the adapter index.
		list.performItemClick(row, list.getHeaderViewsCount() + i, i);
		Intent detail = Dispatch.nextStarted(history, OrderHistoryDetailActivity.class);
		assertEquals("1005", detail.getStringExtra("bundle_key_orderinfo_OrderId"));
	}
}
