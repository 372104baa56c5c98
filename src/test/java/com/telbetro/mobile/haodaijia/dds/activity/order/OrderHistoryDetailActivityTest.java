/*
 * Tests the history detail screen. It is opened only with an order id and the name of the screen
 * it came from, and it loads the order from the Dispatch server. The tests cover the fields shown
 * for a seeded finished order, the company call that goes through a confirm dialog to a dial
 * intent, the price fallback when there is no card amount, and the refusal for another driver's
 * order.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryDetailActivityTest {
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
		// Each test runs logged on as zhangsan, whose session decides which orders the server will
		// show.
		dispatch.logOn("zhangsan");
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	private static OrderHistoryDetailActivity open(String orderId) {
		// The from-where extra holds the class name of OrderHistoryActivity, the same value the
		// history list passes.
		Intent intent = new Intent().putExtra("bundle_key_orderinfo_OrderId", orderId)
				.putExtra("bundle_key_from_where", OrderHistoryActivity.class.getName());
		return Robolectric.buildActivity(OrderHistoryDetailActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheOrderFromTheServerAndCallsTheCompany() throws Exception {
		OrderHistoryDetailActivity detail = open("1005");
		// orderInfo is set when the response arrives; the test also waits for the loading layout
		// to hide, so the fields are filled.
		Dispatch.idleUntil(() -> detail.orderInfo != null && detail.loadingLayout.getVisibility() == View.GONE);
		assertEquals("D1005", detail.orderNoText.getText().toString());
		assertEquals("杭州东站", detail.leaveAreaText.getText().toString());
		assertEquals("西湖文化广场", detail.arriveAreaText.getText().toString());
		assertEquals("12", detail.routeKmText.getText().toString());
		assertEquals("40", detail.usedTimeText.getText().toString()); // 09:05 to 09:45
		assertEquals("现金", detail.dictTypeText.getText().toString());
		assertEquals("示例代驾公司", detail.orderFormText.getText().toString());
		// The deduction shows two decimals followed by a unit suffix.
		assertEquals("11.80元", detail.deductText.getText().toString()); // as booked in the wallet

		detail.findViewById(R.id.btn_call_from_company_phone).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("4000000001"));
		// Only the positive button starts the call; the dialog shows the number first.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's posted work run before reading the started intent.
		Dispatch.idle(10);
		// ACTION_DIAL opens the dialer with the number filled in, without placing the call.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000001", dial.getDataString());
	}

	@Test
	public void withoutACardAmountTheReservedPriceIsTheBaseOfTheTotal() throws Exception {
		// This order has reservedMoney 50 and no card amount, so both the base price and the total
		// fall back to it.
		String id = dispatch.post("/dispatch/order", "imei=" + Dispatch.IMEI + "&reservedPlace=P&reservedMoney=50").getString("orderId");
		OrderHistoryDetailActivity detail = open(id);
		Dispatch.idleUntil(() -> detail.orderInfo != null && detail.loadingLayout.getVisibility() == View.GONE);
		// The price is shown as a double, so 50 becomes "50.0".
		assertEquals("￥50.0", detail.basisPriceText.getText().toString());
		assertEquals("￥50.0", detail.totalPriceText.getText().toString());
	}

	@Test
	public void anOrderOfAnotherDriverIsRefused() {
		OrderHistoryDetailActivity detail = open("1007"); // lisi's
		// The server's refusal text replaces the loading text, and the progress bar hides so the
		// message stands alone.
		Dispatch.idleUntil(() -> "无权查看此订单".equals(detail.loadingText.getText().toString()));
		assertEquals(View.GONE, detail.loadingBar.getVisibility());
	}
}
