/*
 * Drives SendingLocationService with simulated fixes and checks what the server side records
 * through dispatch.driver(). The first test goes from the alarm receiver to the started service
 * and queues two pending orders. It then checks that a GPS fix is posted and also appended to the
 * metered order's track file. The second test raises the lost-location prompt through
 * statusHandler and checks that the next heartbeat with a network fix closes it. Both tests log on
 * in setUp.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.broadcast.SendingLocationReceiver;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SendingLocationServiceTest {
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
	public void alarmTickPostsTheFixAndTheServerKeepsThePosition() throws Exception {
		// The receiver is called directly with the alarm's action; the service intent it starts is
		// then taken off the shadow's started-service queue.
		new SendingLocationReceiver().onReceive(dispatch.app, new Intent("com.dds.cdsa.action.sending.location"));
		Intent started = shadowOf(dispatch.app).getNextStartedService();
		assertEquals(SendingLocationService.class.getName(), started.getComponent().getClassName());
		// The service is built from the very intent the receiver sent.
		ServiceController<SendingLocationService> controller = Robolectric.buildService(SendingLocationService.class, started).create();
		// a metered order behind another pending one: GPS fixes go to its track file
		dispatch.app.getPendingOrders().add(new OrderInfo());
		OrderInfo order = new OrderInfo();
		order.setOrderId("track1");
		order.setOrderTaskStatus(3);
		dispatch.app.getPendingOrders().add(order);
		// fix idles briefly afterwards, so the location is delivered before startCommand runs the
		// heartbeat.
		fix(LocationManager.GPS_PROVIDER, 39.915123, 116.404456);
		controller.startCommand(0, 1);
		Dispatch.idleUntil(() -> dispatch.driver().contains("39.915123,116.404456"));
		assertTrue(dispatch.driver().contains("\"type\":\"gps\""));
		String track = new String(Files.readAllBytes(new File(PathUtil.getDataDir(dispatch.app) + "track1.txt").toPath()));
		// The track holds each fix as whole millionths of a degree, latitude then longitude,
		// ending in ";". For example, 39.915123 × 1,000,000 = 39915123 and 116.404456 gives
		// 116404456.
		assertEquals("39915123,116404456;", track);
		controller.destroy();
	}

	@Test
	public void lostLocationShowsThePromptAndAFixClosesIt() {
		SendingLocationService service = Robolectric.buildService(SendingLocationService.class, new Intent()).create().get();
		// These two fields feed the prompt text; the count 3 is expected back in its message.
		service.lastLocationTime = "12-12 10:00:00";
		service.noLocationCount = 3;
		// What-code 1 on statusHandler is the message the test uses to raise the prompt.
		service.statusHandler.sendEmptyMessage(1);
		Dispatch.idle(10);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("已重试次数：3"));
		// uploading is true while the prompt is up and must be false again once it closes.
		assertTrue(service.uploading);
		// the next successful heartbeat closes it
		fix(LocationManager.NETWORK_PROVIDER, 39.9, 116.4);
		// onStart is called directly with start id 2 to run one heartbeat against the new network
		// fix.
		service.onStart(new Intent(), 2);
		Dispatch.idleUntil(() -> !dialog.isShowing());
		assertFalse(service.uploading);
		assertTrue(dispatch.driver().contains("\"type\":\"network\""));
	}

	/**
	 * Sets a fix with the given provider and coordinates, timed now, as the current location in
	 * the shadow LocationManager. It then idles 10 so listeners receive it.
	 */
	private void fix(String provider, double lat, double lng) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) dispatch.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		Dispatch.idle(10);
	}
}
