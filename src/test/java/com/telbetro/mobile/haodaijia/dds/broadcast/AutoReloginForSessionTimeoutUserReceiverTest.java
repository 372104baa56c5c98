/*
 * Tests the receiver that answers keep_login_status by logging on again. After the server ends the
 * session, the app gets a new session and broadcasts ACTION_CALL_INLINE, and the running location
 * heartbeat sends with it. When the password no longer matches, it makes three attempts without
 * holding the main thread between them. It then hands over to the lost-location path, which stops
 * reporting and starts the timeout dialog service. The driver is logged on before each test.
 */
package com.telbetro.mobile.haodaijia.dds.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.mapapi.GeoPoint;
import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.service.SendingLocationService;
import com.telbetro.mobile.haodaijia.dds.service.SessiongTimeOutService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoReloginForSessionTimeoutUserReceiverTest {
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
	}

	@After
	public void tearDown() {
		// Clears the static location set by the first test so it cannot carry into later tests.
		CurrentLocationOverlay.setLocation(null);
		dispatch.stop();
	}

	@Test
	public void logsOnAgainWhenTheSessionTimesOut() throws Exception {
		// Created before the session ends, to show the same service instance picks up the new
		// session.
		SendingLocationService heartbeat = Robolectric.buildService(SendingLocationService.class, new Intent()).create().get();
		String old = dispatch.app.getUserInfo().getSessionId();
		dispatch.post("/m/logout", ""); // the server ends the session
		dispatch.app.sendBroadcast(new Intent("keep_login_status")); // as the heartbeat's StatusHandler sends it
		// ACTION_CALL_INLINE is broadcast once the new log on succeeds.
		Dispatch.idleUntil(() -> sent("ACTION_CALL_INLINE"));
		String session = dispatch.app.getUserInfo().getSessionId();
		assertNotEquals(old, session);
		// A server call made with the new session must not answer with "r":"0".
		assertFalse(dispatch.get("/m/order/driverorder?imei=" + Dispatch.IMEI).toString().contains("\"r\":\"0\""));
		// the running heartbeat sends the new session: the server keeps its next position
		CurrentLocationOverlay.setLocation(new GeoPoint(39915123, 116404456));
		heartbeat.onStart(new Intent(), 1);
		Dispatch.idleUntil(() -> dispatch.driver().contains("39.915123,116.404456"));
	}

	@Test
	public void givesUpAfterThreeTriesAndAsksTheDriver() throws Exception {
		// the password was changed elsewhere, so every log on is refused
		assertTrue(dispatch.post("/m/setting/pwd?imei=" + Dispatch.IMEI, "oldp=123456&newp=654321").toString().contains("\"r\":1"));
		AutoReloginForSessionTimeoutUserReceiver receiver = new AutoReloginForSessionTimeoutUserReceiver();
		// onReceive is called on a held instance so its retryCount can be read afterwards.
		receiver.onReceive(dispatch.app, new Intent("keep_login_status"));
		long end = System.currentTimeMillis() + 40000, longest = 0;
		// Idles in 50 ms slices for at most 40 s of wall time; longest keeps the slowest slice,
		// which would reach 2 s if a wait between tries ran on the main thread.
		while (!sent("ACTION_CALL_SESSIONTIMEOUT_LOSTLOCATION") && System.currentTimeMillis() < end) {
			long start = System.currentTimeMillis();
			Dispatch.idle(50);
			longest = Math.max(longest, System.currentTimeMillis() - start);
		}
		Dispatch.idle(50);
		assertTrue("the main thread was held " + longest + " ms", longest < 2000); // the waits between tries are posted
		// retryCount counts only the retries after the first attempt, so 2 means three attempts in
		// all.
		assertEquals(2, receiver.retryCount); // the first try and two more
		assertFalse(sent("ACTION_CALL_INLINE"));
		// SetOnlineStatusButtonBroadcastReceiver stops location reporting and starts the dialog service
		assertEquals(SendingLocationService.class.getName(), shadowOf(dispatch.app).getNextStoppedService().getComponent().getClassName());
		assertEquals(SessiongTimeOutService.class.getName(), shadowOf(dispatch.app).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * Scans every broadcast sent on the app so far; the list keeps earlier broadcasts, so an
	 * action once sent stays found.
	 */
	private boolean sent(String action) {
		for (Intent intent : shadowOf(dispatch.app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) return true;
		}
		return false;
	}
}
