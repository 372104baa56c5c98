package com.telbetro.mobile.haodaijia.dds.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.RouteOverlay;
import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.pojo.DriverInfo;
import com.telbetro.mobile.haodaijia.dds.service.SendingLocationService;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DriverMapActivityTest {
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
		// Set before the map is built, so the map starts from a known place.
		CurrentLocationOverlay.setLocation(new GeoPoint(30260000, 120140000));
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	@Test
	public void positionMapShowsNearbyDriversDialsOneAndFollowsTheOnlineState() {
		android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// Opened as the app opens it; the intent ManagerUtil starts then builds the map.
		ManagerUtil.openDriverMap(home);
		Intent open = shadowOf(home).getNextStartedActivity();
		DriverMapActivity map = Robolectric.buildActivity(DriverMapActivity.class, open).setup().get();
		// the nearby drivers from the server: zhangsan (off) and lisi (on)
		Dispatch.idleUntil(() -> map.drivers.size() == 2);
		DriverInfo lisi = map.drivers.get(1);
		assertEquals("13800000002", lisi.getCellPhone());
		assertEquals(30.259, lisi.getLat(), 1e-9);
		// my position from the location fixes; the location service reports it to the server
		SendingLocationService location = Robolectric.buildService(SendingLocationService.class, new Intent()).create().get();
		fix(30.2611, 120.1422);
		// 30.2611 degrees is 30261100 in millionths (E6).
		assertEquals(30261100, map.myPoint.getLatitudeE6());
		// tap lisi's marker, then the bubble, then dial
		int markers = 0;
		View lisiMarker = null;
		// Markers are the ImageButton children; the last one found is taken as lisi's, which
		// relies on markers following the drivers' order.
		for (int i = 0; i < map.mapView.getChildCount(); i++) {
			if (map.mapView.getChildAt(i) instanceof ImageButton) {
				markers++;
				lisiMarker = map.mapView.getChildAt(i);
			}
		}
		assertEquals(2, markers);
		lisiMarker.performClick();
		// The bubble is added as the map's last child when a marker is tapped.
		View bubble = map.mapView.getChildAt(map.mapView.getChildCount() - 1);
		assertEquals("李四(在线)", ((TextView) bubble.findViewById(R.id.map_bubble_title)).getText().toString());
		bubble.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Dispatch.idle(10);
		Intent call = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
		// the periodic refresh brings the server's new positions
		location.onStart(new Intent(), 1);
		Dispatch.idleUntil(() -> dispatch.driver().contains("\"coordinate\":\"30.2611,120.1422\""));
		// Advancing 30 seconds reaches the next refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// zhangsan, at index 0, now carries the reported latitude.
		Dispatch.idleUntil(() -> map.drivers.size() == 2 && map.drivers.get(0).getLat() == 30.2611);
		// the online state
		dispatch.app.sendBroadcast(new Intent("ACTION_CALL_NETWORKUNLINE"));
		Dispatch.idle(10);
		assertEquals(View.VISIBLE, map.netTipLayout.getVisibility());
		assertEquals("当前网络不可用，请检查网络设置", map.netTipText.getText().toString());
		dispatch.app.sendBroadcast(new Intent("ACTION_CALL_INLINE"));
		Dispatch.idle(10);
		assertEquals("网络已经正常连接", map.netTipText.getText().toString());
		// After recovery the tip stays up for a while; 4 seconds is past that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.GONE, map.netTipLayout.getVisibility());
	}

	@Test
	public void orderRouteButtonDrawsTheRouteChosenOnTheRouteScreen() {
		// An end coordinate and "my position" as start; the map opens the route screen for them at
		// once.
		Intent open = new Intent(dispatch.app, DriverMapActivity.class);
		open.putExtra("route_start", "我的位置");
		open.putExtra("route_end", "West Lake");
		open.putExtra("end_coordinate", "30.2500,120.1400");
		DriverMapActivity map = Robolectric.buildActivity(DriverMapActivity.class, open).setup().get();
		Intent toRoute = shadowOf(map).getNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), toRoute.getComponent().getClassName());
		RouteActivity route = Robolectric.buildActivity(RouteActivity.class, toRoute).setup().get();
		route.findViewById(R.id.btn_mode_driving).performClick();
		route.findViewById(R.id.ll_search).performClick();
		Dispatch.idleUntil(route::isFinishing);
		// Driving answers 101; the transit search in RouteActivityTest answers 102.
		assertEquals(101, shadowOf(route).getResultCode());
		// Robolectric does not pass results between separately built activities, so the route's
		// result is handed to the map here.
		shadowOf(map).receiveResult(toRoute, 101, shadowOf(route).getResultIntent());
		assertEquals("我的位置  →  West Lake", ((TextView) map.findViewById(R.id.tv_title_content)).getText().toString());
		assertEquals("1.1公里", ((TextView) map.findViewById(R.id.tv_title_more)).getText().toString());
		assertTrue(map.mapView.getOverlays().stream().anyMatch(o -> o instanceof RouteOverlay));
		android.widget.ListAdapter steps = ((android.widget.ListView) map.findViewById(R.id.lv_route_detail)).getAdapter();
		assertEquals(1, steps.getCount()); // the arrival step is not listed
		assertTrue(((com.baidu.mapapi.MKStep) steps.getItem(0)).getContent().startsWith("从起点向南方向驾车"));
		// The driving result is kept in a static field that the map reads.
		assertNotNull(DriverMapActivity.drivingResult);
	}

	private void fix(double lat, double lng) {
		// A GPS location sent through the shadow LocationManager, then idled so listeners get it.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf((LocationManager) dispatch.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		Dispatch.idle(10);
	}
}
