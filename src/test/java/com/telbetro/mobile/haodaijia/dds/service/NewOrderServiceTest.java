/*
 * Tests pushed orders for this driver. An order posted for the device's IMEI is fetched on a
 * location heartbeat, kept in UnreceivedOrderStore and shown by NewOrderService. Tapping the
 * dialog opens the accept screen, and the next heartbeat reports the delivery to the server. An
 * unanswered order is dropped once its timeout passes. The static beat helper, also used by the
 * grab service test, runs one heartbeat and then waits for a condition.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderReceiveActivity_new;
import com.telbetro.mobile.haodaijia.dds.activity.order.UnreceivedOrderStore;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewOrderServiceTest {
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
	public void pushedOrderPopsUpAndOpensTheAcceptScreen() throws Exception {
		// the app is on top: the new order is also alerted with its sound
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(dispatch.app, MainActivity.class);
		// A task list with MainActivity on top makes the app count as being in front.
		shadowOf((ActivityManager) dispatch.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// The form is URL-encoded, so %20 becomes a space and the stored place reads "West Gate".
		String orderId = pushAndBeat("imei=" + Dispatch.IMEI + "&reservedPlace=West%20Gate&userPhone=13900000000");
		assertEquals("West Gate", UnreceivedOrderStore.getInstance().getOrder(orderId).getReservedPlace());
		Intent popup = shadowOf(dispatch.app).getNextStartedService();
		assertEquals(NewOrderService.class.getName(), popup.getComponent().getClassName());
		// ORDER_TIMEOUT is in seconds: with no timeout in the form it is 180, and timeout=3000 in
		// the other test gives 3.
		assertEquals(180, popup.getIntExtra("ORDER_TIMEOUT", 0));
		// The alert is looked up by its notification id and must carry the app's sound resource
		// URI.
		Notification alert = shadowOf((NotificationManager) dispatch.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(61000);
		assertTrue(alert.sound.toString().endsWith("/2131034120"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("个待接收的新订单"));
		NewOrderService service = Robolectric.buildService(NewOrderService.class, popup).create().startCommand(0, 1).get();
		assertTrue(service.orderDialog.isShowing());
		// The wake lock is held while the dialog shows and must be released by the button.
		assertTrue(service.wakeLock.isHeld());
		service.orderDialog.findViewById(R.id.btn_to_new).performClick();
		Intent accept = shadowOf(dispatch.app).getNextStartedActivity();
		assertEquals(OrderReceiveActivity_new.class.getName(), accept.getComponent().getClassName());
		assertFalse(service.orderDialog.isShowing());
		assertFalse(service.wakeLock.isHeld());
		// the next heartbeat tells the server the order reached the phone
		beat(() -> serverOrder(orderId).contains("\"_delivered\":true"));
	}

	@Test
	public void unansweredOrderIsDroppedWhenItsTimeRunsOut() throws Exception {
		String orderId = pushAndBeat("imei=" + Dispatch.IMEI + "&reservedPlace=North%20Station&timeout=3000");
		// the seed's own push to zhangsan came in the same answer: take the last order pop-up
		Intent popup = null;
		// Drains every started service and keeps the last NewOrderService intent.
		for (Intent next; (next = shadowOf(dispatch.app).getNextStartedService()) != null;) if (next.getComponent().getClassName().equals(NewOrderService.class.getName())) popup = next;
		assertEquals(3, popup.getIntExtra("ORDER_TIMEOUT", 0));
		NewOrderService service = Robolectric.buildService(NewOrderService.class, popup).create().startCommand(0, 1).get();
		assertTrue(service.orderDialog.isShowing());
		// Advancing the main looper 4 s passes the 3 s timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(service.orderDialog.isShowing());
		assertFalse(service.wakeLock.isHeld());
		assertNull(UnreceivedOrderStore.getInstance().getOrder(orderId));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("新订单超时未接收"));
	}

	/** Puts an order on the server and lets one heartbeat of the location service bring it in. */
	private String pushAndBeat(String form) throws Exception {
		// Posts the order form and waits until one heartbeat has put the returned orderId in the
		// store.
		String orderId = dispatch.post("/dispatch/order", form).getString("orderId");
		beat(() -> UnreceivedOrderStore.getInstance().getOrder(orderId) != null);
		return orderId;
	}

	/**
	 * Creates the location service and feeds it a network fix at 39.9, 116.4, idling 10 ms so the
	 * fix is delivered. onStart then sends one heartbeat, and the helper waits for done. The
	 * service is destroyed afterwards so no later heartbeat runs.
	 */
	static void beat(Dispatch dispatch, java.util.function.BooleanSupplier done) {
		SendingLocationService location = Robolectric.buildService(SendingLocationService.class, new Intent()).create().get();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		shadowOf((LocationManager) dispatch.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Dispatch.idle(10);
		location.onStart(new Intent(), 1);
		Dispatch.idleUntil(done);
		location.onDestroy();
	}

	/**
	 * Instance shortcut bound to this test's harness.
	 */
	private void beat(java.util.function.BooleanSupplier done) {
		beat(dispatch, done);
	}

	/** The server's copy of the order, as text. */
	private String serverOrder(String orderId) {
		// Wraps the checked exception so the call fits inside a BooleanSupplier lambda.
		try {
			return dispatch.get("/dispatch/order?orderId=" + orderId).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
