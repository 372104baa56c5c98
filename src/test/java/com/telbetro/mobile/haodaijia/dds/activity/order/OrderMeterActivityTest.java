/*
 * Tests the fare meter for an order that was accepted, reached and started through the Dispatch
 * server. The meter loads the company's fare rules, follows the GPS state and fixes sent by
 * Robolectric's LocationManager shadow, adds distance and waiting time into the fare shown as
 * digit images, and ends the order with a confirm dialog before opening the submit screen. The GPS
 * fixes and sounds are read back through shadows, and the sound pool through reflection.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.service.SendingLocationService;
import com.telbetro.mobile.haodaijia.dds.util.SoundPlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** The fare meter: the company's fare rules, distance from GPS fixes, waiting time, the fare shown, finishing. */
@RunWith(RobolectricTestRunner.class)
public class OrderMeterActivityTest {
	/**
	 * The order times are built on the current day, so the reserved and start times fall on the
	 * same date as the clock.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
		// Clears the executing cache's listener before the test fills the cache.
		ExecutingOrderInfoCache.getInstance().setListener(null);
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	/** An order reserved for 10:45 that the driver accepted, reached and started at 12:00 (the day fare band). */
	private OrderInfo startedOrder() throws Exception {
		// Reserved at 10:45 and started at 12:00: that gap of 75 minutes is the waiting time the
		// meter counts.
		String id = dispatch.post("/dispatch/order", "imei=" + Dispatch.IMEI + "&reservedPlace=West+Lake&reservedTime=" + TODAY
				+ "+10:45").getString("orderId");
		// The accept response's order object becomes the local copy, which is then brought up to
		// the started state.
		OrderInfo order = new OrderInfo(dispatch.post("/m/order/accept", "orderId=" + id).getJSONObject("order"));
		dispatch.post("/m/order/arrived", "orderId=" + id);
		order.setServiceStartTime(dispatch.post("/m/order/start", "orderId=" + id + "&serviceStartTime=" + TODAY + "+12:00:00+000")
				.getString("serviceStartTime"));
		// Status 3 is the started state; the meter runs only for an order in the executing cache.
		order.setOrderTaskStatus(3);
		ExecutingOrderInfoCache.getInstance().addOrder(order);
		// Saving writes the cache to the app's storage, so a screen opened with only the order id
		// can find the order.
		ExecutingOrderInfoCache.getInstance().save(dispatch.app);
		return order;
	}

	/** A GPS fix given to Android's LocationManager, seconds apart as the location service asks. */
	private void fix(double lat, double lng, int second) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		// The elapsed time marks how far apart the fixes are; the location seconds passed in by
		// callers step by 20 after the first.
		location.setElapsedRealtimeNanos(second * 1_000_000_000L);
		shadowOf((LocationManager) dispatch.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Each fix reaches the meter through posted callbacks, and 600 ms of idling lets them run.
		Dispatch.idle(600);
	}

	private boolean played(int sound) throws Exception {
		// SoundPlayer keeps its SoundPool private, so reflection reaches it and the SoundPool
		// shadow can report what was played.
		Field pool = SoundPlayer.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(SoundPlayer.getInstance(dispatch.app))).wasResourcePlayed(sound);
	}

	private int digit(OrderMeterActivity activity, int id) {
		// The digit views show drawables, and the shadow gives the resource each drawable was made
		// from, which reads as a digit.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void countsDistanceAndWaitingIntoTheFareAndFinishingCompletesTheOrder() throws Exception {
		// another accepted order ahead of the one started
		ExecutingOrderInfoCache.getInstance().addOrder(new OrderInfo(dispatch.get("/m/order/detail?orderId=1004")));
		OrderInfo order = startedOrder();
		Robolectric.buildService(SendingLocationService.class).create(); // as MainActivity starts it
		Intent meter = new Intent().putExtra("bundle_key_orderinfo_OrderId", order.getOrderId()); // as the run screen opens it
		OrderMeterActivity activity = Robolectric.buildActivity(OrderMeterActivity.class, meter).setup().get();
		// The fare rules come in asynchronously, so the test waits for them before checking the
		// starting fare of 39.
		Dispatch.idleUntil(() -> activity.fareRules != null);
		assertEquals(39, activity.fareRules.getStartingFare());

		ShadowLocationManager gps = shadowOf((LocationManager) dispatch.app.getSystemService(Context.LOCATION_SERVICE));
		TextView gpsText = activity.findViewById(R.id.tv_gps);
		// Stopping GNSS must switch the text to the off message and play the off tip. Starting it
		// again shows the searching text and plays the open tip.
		gps.simulateGnssStatusStopped();
		Dispatch.idle(600);
		assertEquals("未开启GPS设备，请从系统设置界面打开GPS...", gpsText.getText().toString());
		assertTrue(played(R.raw.tip_gps_off));
		gps.simulateGnssStatusStarted();
		Dispatch.idle(600);
		assertEquals("搜索GPS中...", gpsText.getText().toString());
		assertTrue(played(R.raw.tip_gps_open));
		fix(30.2741, 120.1551, 100);
		assertEquals("GPS已连接", gpsText.getText().toString());
		assertTrue(played(R.raw.tip_gps_success));
		// A tenth of a degree of latitude is about 11.1 km, and the bounds leave room for the
		// meter's distance formula.
		fix(30.3741, 120.1551, 120); // about 11.1 km north
		assertTrue(String.valueOf(activity.distance), activity.distance > 11000 && activity.distance < 11200);
		assertEquals(75, activity.waitMinutes);
		assertEquals(40, activity.waitFee); // 45 minutes past the free 30, two steps of 30 at 20
		assertEquals(39 + 20 + 40, activity.totalFare); // starting fare, the 10-20 km band, waiting
		// A total of 99 shows 9 in both the ones and tens digits.
		assertEquals(R.drawable.num_9, digit(activity, R.id.iv_price_bits));
		assertEquals(R.drawable.num_9, digit(activity, R.id.iv_price_ten));
		// 11.1 km shows 1 in the ones digit of the kilometres.
		assertEquals(R.drawable.num_1, digit(activity, R.id.iv_km_bits));
		double before = activity.distance;
		// Each step is 0.000006 degrees, about 0.67 m, so three steps add about 2 m. The check
		// over 1.5 m shows small moves still count.
		for (int step = 1; step <= 3; step++) fix(30.3741 + step * 0.000006, 120.1551, 120 + step * 20); // under a metre each
		assertTrue(String.valueOf(activity.distance - before), activity.distance - before > 1.5);

		activity.findViewById(R.id.btn_end).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Ending goes through the confirm dialog; only the positive button finishes the order.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Status 4 is set on the shared order object once the server confirms the end.
		Dispatch.idleUntil(() -> order.getOrderTaskStatus() == 4);
		Intent submit = Dispatch.nextStarted(activity, OrderSubmitActivity.class);
		assertEquals(order.getOrderId(), submit.getStringExtra("bundle_key_orderinfo_OrderId"));
		// The real money sent is the meter's total, 39 + 20 + 40 = 99, as a string.
		assertEquals("99", order.getPhoneRealMoney());
		JSONObject stored = dispatch.get("/dispatch/order?orderId=" + order.getOrderId());
		assertEquals(4, stored.getInt("orderTaskStatus"));
		// The server keeps the same end time that the meter set on the local order.
		assertEquals(order.getServiceEndTime(), stored.getString("serviceEndTime"));
	}

	@Test
	public void fareRulesWithoutAMileageListHaveNoBands() throws Exception {
		// With only a starting fare in the JSON and no mileage list, getMileageList returns null
		// rather than an empty list.
		assertNull(new FareConfig(null, new JSONObject("{\"startingFare\":39}")).getMileageList());
	}
}
