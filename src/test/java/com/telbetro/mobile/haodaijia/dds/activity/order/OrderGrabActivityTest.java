/*
 * Tests the grab screen, where a logged-on driver sees open orders with no IMEI. Orders are posted
 * to the Dispatch server, then the screen is driven through money and distance sorts, the range
 * menu, paging with "load more", pull to refresh and network loss, waiting on isLoading after each
 * load. A separate test checks the OrderComparator ties, and the last one follows a tapped order
 * through the accept screen to the started order, checking the local cache and the server record.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.order.helper.OrderComparator;
import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stand-in's grab pool as zhangsan sees it: filter, sorts, pages, pull to refresh, taking an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderGrabActivityTest {
	/**
	 * A new server per test, so pool orders posted in one test never reach another.
	 */
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
		// The location service's last fix: where the seed puts zhangsan.
		CurrentLocationOverlay.setLocation(new GeoPoint(30274100, 120155100));
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	/** A pool order (no IMEI) near zhangsan. */
	private String poolOrder(String money) throws Exception {
		// With no imei parameter, the order goes to the pool rather than to a driver. The
		// coordinate places it close to the location set in setUp.
		return dispatch.post("/dispatch/order", "reservedPlace=P&reservedPlaceCoordinate=30.2750,120.1560&reservedMoney=" + money)
				.getString("orderId");
	}

	private static String money(OrderGrabActivity grab) {
		// Collects the reserved money in display order; List.toString gives "[a, b, c]", which the
		// assertions compare as one string.
		List<String> all = new ArrayList<String>();
		for (OrderInfo order : grab.orders) all.add(order.getReservedMoney());
		return all.toString();
	}

	@Test
	public void listsFiltersSortsPagesAndRefreshes() throws Exception {
		poolOrder("39"); // seed pool: 1002 (79, 0.8 km), 1003 (150, 27 km)
		OrderGrabActivity grab = Robolectric.buildActivity(OrderGrabActivity.class).setup().get();
		// isLoading clears when the asynchronous list request returns.
		Dispatch.idleUntil(() -> !grab.isLoading);
		// Three orders: the two seeded pool orders plus the 39 just posted.
		assertEquals("代驾订单(3)", grab.titleText.getText().toString());
		// The first tap on the money header sorts high to low; the second tap, below, reverses it.
		grab.findViewById(R.id.ll_money).performClick();
		assertEquals("[150, 79, 39]", money(grab));
		grab.findViewById(R.id.ll_money).performClick();
		assertEquals("[39, 79, 150]", money(grab));
		grab.findViewById(R.id.ll_dis).performClick();
		// One tap on distance puts the farthest order first, so this sort also starts descending.
		assertEquals("27KM", grab.orders.get(0).getDisByMapStr());

		// Within 2 km the airport order goes; with ten more near orders the pool fills two pages.
		// The range is picked while a load of the old range is still out.
		for (int i = 0; i < 10; i++) poolOrder(String.valueOf(100 + i));
		// This load-more request is still in flight when the range is picked next, and the
		// assertions below show that the range's reload replaces its result.
		grab.loadMoreText.performClick();
		grab.findViewById(R.id.ll_tip).performClick();
		((ListView) grab.findViewById(R.id.lv_menu)).performItemClick(null, 0, 0);
		Dispatch.idleUntil(() -> !grab.isLoading);
		assertEquals("当前接单范围为：2公里", ((TextView) grab.findViewById(R.id.tv_tip)).getText().toString());
		// Twelve: the ten new orders, the 39 and the seeded 79. The seeded 150 order lies about 27
		// km away, outside 2 km.
		assertEquals("代驾订单(12)", grab.titleText.getText().toString());
		// A page holds 10, so two more arrive on the next load.
		assertEquals(10, grab.orders.size());
		grab.loadMoreText.performClick();
		Dispatch.idleUntil(() -> !grab.isLoading);
		assertEquals(12, grab.orders.size());
		assertTrue(!money(grab).contains("150"));

		// A finger draws the list down: it starts again from the first page, with a new order's count.
		poolOrder("88");
		pull(grab);
		Dispatch.idleUntil(() -> !grab.isLoading && "代驾订单(13)".equals(grab.titleText.getText().toString()));
		// Pulling resets to the first page, so the list drops back to 10 while the title counts
		// all 13.
		assertEquals(10, grab.orders.size());

		// Load more without a network loads nothing; with it back, the second page comes.
		dispatch.network(false);
		grab.loadMoreText.performClick();
		// The offline tap loads nothing, so this tap still asks for page 2, which holds the three
		// remaining orders.
		dispatch.network(true);
		grab.loadMoreText.performClick();
		Dispatch.idleUntil(() -> !grab.isLoading);
		assertEquals(13, grab.orders.size());
		// A pull without a network ends at once.
		dispatch.network(false);
		pull(grab);
		// With no network, the pull ends the refresh before any request goes out.
		assertFalse(grab.orderListView.isRefreshing());
	}

	private static void pull(OrderGrabActivity grab) {
		long t = SystemClock.uptimeMillis();
		// Events go through dispatchTouchEvent on the pull-to-refresh wrapper, so it can intercept
		// the drag; moves in steps of 30 px from y 40 to 1000 carry it past the refresh threshold.
		grab.orderListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 40; y <= 1000; y += 30) grab.orderListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		grab.orderListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1000, 0));
	}

	@Test
	public void equalTimesAndPaymentKindsSortAsEqual() {
		OrderInfo a = new OrderInfo();
		OrderInfo b = new OrderInfo();
		a.setReservedTime("2026-12-13 10:00");
		b.setReservedTime("2026-12-13 10:00");
		b.setReceiveMoneyTypeName("现金");
		// Equal time strings compare as equal.
		assertEquals(0, new OrderComparator(R.id.ll_time, "asc").compare(a, b));
		// An order with no payment-kind name compares equal to one that has a name.
		assertEquals(0, new OrderComparator(R.id.ll_customertype, "asc").compare(a, b));
		a.setReceiveMoneyTypeName("月结");
		// Once both names are set they are ordered, and swapping the arguments flips the sign, as
		// Comparator requires.
		assertEquals(-1, new OrderComparator(R.id.ll_customertype, "asc").compare(a, b));
		assertEquals(1, new OrderComparator(R.id.ll_customertype, "asc").compare(b, a));
	}

	@Test
	public void takingAnOrderGoesThroughTheAcceptScreen() throws Exception {
		String id = poolOrder("59");
		OrderGrabActivity grab = Robolectric.buildActivity(OrderGrabActivity.class).setup().get();
		Dispatch.idleUntil(() -> !grab.isLoading);
		int row = 0;
		while (!grab.orders.get(row).getOrderId().equals(id)) row++;
		// Row 0 of the pull-to-refresh list is its header.
		grab.orderListView.getRefreshableView().performItemClick(null, row + 1, row + 1);
		Intent receive = Dispatch.nextStarted(grab, OrderReceiveActivity_new.class);
		OrderReceiveActivity_new screen = Robolectric.buildActivity(OrderReceiveActivity_new.class, receive).setup().get();
		Dispatch.idleUntil(() -> screen.findViewById(R.id.sl_detail).getVisibility() == View.VISIBLE);
		assertEquals(id, screen.currentOrder.getOrderId());
		assertEquals("立即抢单", screen.acceptButton.getText().toString());
		assertEquals(View.GONE, screen.rejectButton.getVisibility());

		screen.acceptButton.performClick();
		// Accepting finishes the accept screen once the server answers, and it then starts the
		// started-order screen.
		Dispatch.idleUntil(screen::isFinishing);
		Dispatch.nextStarted(screen, OrderStartingActivity.class);
		// The grab list closes too, so going back does not land on an order that was already
		// taken.
		assertTrue(grab.isFinishing());
		// Status 1 in the executing cache is the accepted state that the accept call sets.
		assertEquals(1, ExecutingOrderInfoCache.getInstance().getOrderById(id).getOrderTaskStatus());
		assertEquals("d1", dispatch.get("/dispatch/order?orderId=" + id).getString("_driver"));
	}
}
