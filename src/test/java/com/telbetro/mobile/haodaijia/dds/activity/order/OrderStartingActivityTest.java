/*
 * Exercises the screen shown after an order is accepted, against the Dispatch harness.
 * acceptedOrder creates an order on the server, accepts it through /m/order/accept and puts the
 * reply in ExecutingOrderInfoCache. open then starts the screen with only the order id, so the
 * screen finds the order in that cache. btn_do_set steps the order from status 1 to 2, then to 3,
 * which opens OrderMeterActivity. The call button goes through a cloud call or the dialler
 * depending on useCloudCall, and cancel only shows a notice. A step on an order cancelled on the
 * server drops it from the cache.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Driving to the customer: the one button steps the accepted order on the server, calling the customer, asking to cancel. */
@RunWith(RobolectricTestRunner.class)
public class OrderStartingActivityTest {
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
		// Clears any listener left on the singleton cache, so changes made in this test reach no
		// screen from an earlier one.
		ExecutingOrderInfoCache.getInstance().setListener(null);
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	/** Puts an order to the driver on the server, accepts it with the app's session and keeps it as the app does. */
	private OrderInfo acceptedOrder(String extra) throws Exception {
		// extra is appended as-is to the form body, so it must begin with "&", as in
		// "&useCloudCall=true", or be empty.
		String id = dispatch.post("/dispatch/order", "imei=" + Dispatch.IMEI + "&reservedPlace=West+Lake&targetAddress=Airport"
				+ "&customerUserPhone=13900000009" + extra).getString("orderId");
		JSONObject reply = dispatch.post("/m/order/accept", "orderId=" + id);
		// The local order is built from the server's accept reply, so it starts at the server's
		// status 1.
		OrderInfo order = new OrderInfo(reply.getJSONObject("order"));
		ExecutingOrderInfoCache.getInstance().addOrder(order);
		// Saving keeps storage in step with memory before the screen opens.
		ExecutingOrderInfoCache.getInstance().save(dispatch.app);
		return order;
	}

	private JSONObject serverOrder(String id) throws Exception {
		return dispatch.get("/dispatch/order?orderId=" + id);
	}

	private OrderStartingActivity open(OrderInfo order) {
		Intent intent = new Intent(dispatch.app, OrderStartingActivity.class).putExtra("bundle_key_orderinfo_OrderId",
				order.getOrderId());
		return Robolectric.buildActivity(OrderStartingActivity.class, intent).setup().get();
	}

	/**
	 * Presses the positive button of the latest dialog, lets posted work run, and returns the
	 * dialog.
	 */
	private static AlertDialog confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Dispatch.idle(0);
		return dialog;
	}

	@Test
	public void buttonArrivesThenStartsOnTheServerAndOpensTheMeter() throws Exception {
		OrderInfo order = acceptedOrder("");
		OrderStartingActivity activity = open(order);

		activity.findViewById(R.id.btn_do_set).performClick();
		confirm();
		// The screen updates the same OrderInfo object that was put in the cache, so waiting on
		// the held object sees the step.
		Dispatch.idleUntil(() -> order.getOrderTaskStatus() == 2);
		assertEquals(2, serverOrder(order.getOrderId()).getInt("orderTaskStatus"));
		// After the first step the button offers the next one, starting service.
		assertEquals("开始服务", activity.operateButton.getText().toString());

		activity.findViewById(R.id.btn_do_set).performClick();
		confirm();
		Dispatch.idleUntil(() -> order.getOrderTaskStatus() == 3);
		// The second step opens the meter for the same order id and finishes this screen.
		assertEquals(order.getOrderId(), Dispatch.nextStarted(activity, OrderMeterActivity.class).getStringExtra("bundle_key_orderinfo_OrderId"));
		assertTrue(activity.isFinishing());
		JSONObject stored = serverOrder(order.getOrderId());
		assertEquals(3, stored.getInt("orderTaskStatus"));
		// The start time the screen set on the local order is the one stored on the server.
		assertEquals(order.getServiceStartTime(), stored.getString("serviceStartTime"));
	}

	@Test
	public void callsTheCustomerThroughTheCloudOrByDialAndAsksToCancel() throws Exception {
		OrderInfo order = acceptedOrder("&useCloudCall=true");
		OrderStartingActivity activity = open(order);

		activity.findViewById(R.id.btn_call_phone).performClick();
		confirm();
		Intent call = null;
		// Polls in 50 ms idles for up to 15 s, because with a cloud call the call intent is
		// started only after the call request has been handled.
		for (long end = System.currentTimeMillis() + 15000; call == null && System.currentTimeMillis() < end; ) {
			Dispatch.idle(50);
			call = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// With the cloud call, the number called is the service number, not the customer's. The
		// server records the call as going from the driver's phone to the customer's.
		assertEquals("tel:4000000009", call.getDataString());
		JSONObject placed = serverOrder(order.getOrderId()).getJSONArray("_calls").getJSONObject(0);
		assertEquals("13800000001", placed.getString("fromPhone"));
		assertEquals("13900000009", placed.getString("toPhone"));

		// Changing the flag on the held object switches the next call to the dialler without
		// reopening the screen.
		order.setUseCloudCall("false");
		activity.findViewById(R.id.btn_call_phone).performClick();
		confirm();
		// There is no wait here: on this path the dial intent is already started when confirm
		// returns.
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000009", dial.getDataString());

		activity.findViewById(R.id.btn_cancel).performClick();
		// Cancel only shows this notice; the server status stays 1, so nothing was sent.
		assertEquals("请联系公司人员取消订单。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(1, serverOrder(order.getOrderId()).getInt("orderTaskStatus"));
	}

	@Test
	public void stepOnAnOrderTheDispatcherCancelledDropsIt() throws Exception {
		OrderInfo order = acceptedOrder("");
		OrderStartingActivity activity = open(order);
		// The order is cancelled on the server after the screen opened, so the screen still holds
		// it.
		dispatch.post("/dispatch/order/cancel", "orderId=" + order.getOrderId());

		activity.findViewById(R.id.btn_do_set).performClick();
		confirm();
		// String.valueOf turns a missing dialog message into text, so the comparison never throws
		// while waiting.
		Dispatch.idleUntil(() -> "订单已被取消".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The refused step leaves the local status at 1.
		assertEquals(1, order.getOrderTaskStatus());
		// Confirming the notice is what removes the order from the cache and finishes the screen.
		confirm();
		assertEquals(0, ExecutingOrderInfoCache.getInstance().size());
		assertTrue(activity.isFinishing());
	}
}
