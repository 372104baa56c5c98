/*
 * Checks the receive screen for an order pushed to the logged-on driver, and both answers to it
 * through the Dispatch harness. openPushed creates the order on the server, adds it to
 * UnreceivedOrderStore, saves the store, then opens the screen with a bare intent, so the screen
 * must take its order from that store. Accepting must move the order out of the unreceived store
 * into ExecutingOrderInfoCache and open OrderStartingActivity. Rejecting must clear it locally and
 * record the driver as a rejecter on the server. An order cancelled on the server before the
 * driver accepts must be dropped, with a toast, and must not become executing.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/** Accepting or rejecting an order pushed to zhangsan, the screen opened as the new-order popup opens it. */
@RunWith(RobolectricTestRunner.class)
public class OrderReceiveActivity_newTest {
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

	/** Pushes an order to zhangsan, keeps it as the push handling does, opens the screen without extras. */
	private OrderReceiveActivity_new openPushed(String place) throws Exception {
		JSONObject order = dispatch.post("/dispatch/order", "imei=" + Dispatch.IMEI + "&reservedPlace=" + place).getJSONObject("order");
		// The order is added in memory and saved to storage before the screen is built, so it is
		// in place whichever of the two the screen reads.
		UnreceivedOrderStore.getInstance().addOrder(new OrderInfo(order));
		UnreceivedOrderStore.getInstance().save(dispatch.app);
		OrderReceiveActivity_new screen = Robolectric.buildActivity(OrderReceiveActivity_new.class,
				new Intent(dispatch.app, OrderReceiveActivity_new.class)).setup().get();
		// The place shown proves the screen picked up the order just stored.
		assertEquals(place, ((TextView) screen.findViewById(R.id.et_leave_area)).getText().toString());
		return screen;
	}

	@Test
	public void acceptMakesTheOrderExecutingAndOpensStarting() throws Exception {
		OrderReceiveActivity_new screen = openPushed("A1");
		// currentOrder is read straight from the activity to learn which order the screen is
		// showing.
		String id = screen.currentOrder.getOrderId();
		screen.findViewById(R.id.btn_accept).performClick();
		// Acceptance completes asynchronously; the screen finishing marks that it is done.
		Dispatch.idleUntil(screen::isFinishing);

		assertEquals(id, Dispatch.nextStarted(screen, OrderStartingActivity.class).getStringExtra("bundle_key_orderinfo_OrderId"));
		// An accepted order must leave the unreceived store, and the next assertion checks it is
		// executing with status 1.
		assertNull(UnreceivedOrderStore.getInstance().getOrderById(id));
		assertEquals(1, ExecutingOrderInfoCache.getInstance().getOrderById(id).getOrderTaskStatus());
		JSONObject onServer = dispatch.get("/dispatch/order?orderId=" + id);
		assertEquals(1, onServer.getInt("orderTaskStatus"));
		assertEquals("d1", onServer.getString("_driver"));
	}

	@Test
	public void rejectAsksThenRemovesAndAGoneOrderIsDropped() throws Exception {
		OrderReceiveActivity_new screen = openPushed("B1");
		String id = screen.currentOrder.getOrderId();
		screen.findViewById(R.id.btn_reject).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定拒绝此订单？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Dispatch.idleUntil(screen::isFinishing);

		assertNull(UnreceivedOrderStore.getInstance().getOrderById(id));
		JSONObject onServer = dispatch.get("/dispatch/order?orderId=" + id);
		// optString yields an empty string when _driver is absent or empty, so this asserts no
		// driver holds the order after rejection.
		assertEquals("", onServer.optString("_driver"));
		// The rejecting driver d1 is listed exactly once.
		assertEquals("[\"d1\"]", onServer.getJSONArray("_rejectedBy").toString());

		// The dispatcher cancels the next one before the driver answers: the server says it is gone.
		screen = openPushed("C1");
		// The cancel goes straight to the server, so the screen still shows the order when accept
		// is pressed.
		dispatch.post("/dispatch/order/cancel", "orderId=" + screen.currentOrder.getOrderId());
		screen.findViewById(R.id.btn_accept).performClick();
		// This path is awaited by the store emptying, not by the screen finishing.
		Dispatch.idleUntil(() -> UnreceivedOrderStore.getInstance().size() == 0);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		// The cancelled order must not reach the executing cache.
		assertEquals(0, ExecutingOrderInfoCache.getInstance().size());
	}
}
