package com.telbetro.mobile.haodaijia.dds.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.baidu.mapapi.MKPoiInfo;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {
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
	public void placesFoundBySearchGiveATransitRouteBackToTheMap() {
		// an order's route button with place names only: the map opens the route screen for them
		Intent open = new Intent(dispatch.app, DriverMapActivity.class);
		open.putExtra("route_start", "Railway Station");
		open.putExtra("route_end", "Airport");
		DriverMapActivity map = Robolectric.buildActivity(DriverMapActivity.class, open).setup().get();
		Intent toRoute = shadowOf(map).getNextStartedActivity();
		RouteActivity route = Robolectric.buildActivity(RouteActivity.class, toRoute).setup().get();
		assertEquals("Airport", ((EditText) route.findViewById(R.id.ed_end)).getText().toString());
		route.findViewById(R.id.btn_mode_transit).performClick();
		route.findViewById(R.id.ll_search).performClick();
		Dispatch.idleUntil(route::isFinishing);
		// Both places were resolved by the search, not taken from the intent.
		assertEquals("Railway Station", route.startPoi.name);
		assertEquals("Airport", route.endPoi.name);
		assertEquals(102, shadowOf(route).getResultCode());
		Intent result = shadowOf(route).getResultIntent();
		assertEquals("Railway Station", result.getStringExtra("route_title_start"));
		// Only the transit result is set after a transit search.
		assertNull(DriverMapActivity.drivingResult);
		assertNotNull(DriverMapActivity.transitResult);
		// The route starts at the searched start place's point.
		assertEquals(route.startPoi.pt, DriverMapActivity.transitResult.getStart().pt);
		// handed back: the map lists the route's steps
		shadowOf(map).receiveResult(toRoute, 102, result);
		assertEquals("Railway Station  →  Airport",
				((android.widget.TextView) map.findViewById(R.id.tv_title_content)).getText().toString());
		// start, the one walking leg (no lines), end
		assertEquals(3,
				((android.widget.ListView) map.findViewById(R.id.lv_route_detail)).getAdapter().getCount());
	}

	@Test
	public void aPlaceLeftOutOfTheChoiceDoesNotShiftTheRows() {
		Robolectric.buildActivity(DriverMapActivity.class).setup(); // the map starts the map manager
		RouteActivity route = Robolectric.buildActivity(RouteActivity.class).setup().get();
		// One place with a blank name and one with none; both are left out of the choice, so row 0
		// must be West Lake.
		MKPoiInfo blank = new MKPoiInfo();
		blank.name = " ";
		MKPoiInfo lake = new MKPoiInfo();
		lake.name = "West Lake";
		route.showPoiList(Arrays.asList(blank, lake, new MKPoiInfo()));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Dispatch.idle(10);
		// The same object, not a copy, so rows map back to the given list's entries.
		assertSame(lake, route.startPoi);
	}
}
