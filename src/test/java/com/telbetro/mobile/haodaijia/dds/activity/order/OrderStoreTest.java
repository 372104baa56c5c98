/*
 * Tests the two OrderStore singletons, UnreceivedOrderStore and ExecutingOrderInfoCache, under a
 * plain Application so the app's own Application class is not used. Before each test both stores
 * are emptied, lose their listener and are saved empty, because singletons keep their state
 * between tests in one process. The tests cover adding, finding and removing by id, save and load
 * round trips including team drivers, and the listener calls for removals made by
 * CallDeleteLocalOrderInfoReceiver. They also check how NewOrderManager times out an order that is
 * pushed twice.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telbetro.mobile.haodaijia.dds.activity.order.helper.NewOrderManager;
import com.telbetro.mobile.haodaijia.dds.broadcast.CallDeleteLocalOrderInfoReceiver;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The order stores' rules, used as the app uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderStoreTest {

	private Context context;

	@Before
	public void clearStores() {
		context = RuntimeEnvironment.getApplication();
		for (OrderStore store : new OrderStore[] { UnreceivedOrderStore.getInstance(), ExecutingOrderInfoCache.getInstance() }) {
			store.getOrders().clear();
			store.setListener(null);
			// Saving the empty list overwrites what an earlier test stored, so a later load sees
			// only what the current test saved.
			store.save(context);
		}
	}

	/**
	 * Builds a bare order with only the id and number set. The number NO-id lets a load check a
	 * field besides the id.
	 */
	private static OrderInfo order(String id) {
		OrderInfo order = new OrderInfo();
		order.setOrderId(id);
		order.setOrderNo("NO-" + id);
		return order;
	}

	@Test
	public void addsFindsAndRemovesById() {
		UnreceivedOrderStore store = UnreceivedOrderStore.getInstance();
		OrderInfo first = order("1");
		OrderInfo second = order("2");
		store.addOrder(first);
		store.addOrder(second);

		assertEquals(2, store.size());
		assertSame(second, store.getOrderById("2"));
		// indexOf follows insertion order, so the second order added sits at index 1.
		assertEquals(1, store.indexOf(second));
		assertNull(store.getOrderById("3"));

		store.removeOrder("1");
		// Removing an id that is not held changes nothing, so the size is 1 after both calls.
		store.removeOrder("3");
		assertEquals(1, store.size());
		assertNull(store.getOrderById("1"));
		// Once "1" is removed, the remaining order moves to index 0.
		assertSame(second, store.getOrder(0));
		// Adding to one store leaves the other untouched.
		assertEquals(0, ExecutingOrderInfoCache.getInstance().size());
	}

	@Test
	public void savedOrdersLoadBackWithoutDuplicates() {
		ExecutingOrderInfoCache store = ExecutingOrderInfoCache.getInstance();
		OrderInfo saved = order("7");
		saved.setReservedPlace("人民广场");
		saved.setOrderTaskStatus(OrderInfo.OrderTaskStatus_StartService);
		store.addOrder(saved);
		store.save(context);

		// As OrderMainMessageHandler does: clear the list, then load from storage.
		store.getOrders().clear();
		// The loaded order is rebuilt from storage, and its place and status must survive the
		// round trip.
		store.load(context);
		assertEquals(1, store.size());
		OrderInfo loaded = store.getOrderById("7");
		assertEquals("NO-7", loaded.getOrderNo());
		assertEquals("人民广场", loaded.getReservedPlace());
		assertEquals(OrderInfo.OrderTaskStatus_StartService, loaded.getOrderTaskStatus());

		// Loading again keeps the orders held (same object) and adds none.
		store.load(context);
		assertEquals(1, store.size());
		assertSame(loaded, store.getOrder(0));

		// Each store has its own storage.
		UnreceivedOrderStore.getInstance().load(context);
		// The unreceived store was saved empty in setUp, and saving the executing store did not
		// write into it.
		assertEquals(0, UnreceivedOrderStore.getInstance().size());
	}

	@Test
	public void listenerIsToldOfEachRemovedOrder() {
		ExecutingOrderInfoCache store = ExecutingOrderInfoCache.getInstance();
		long longAgo = System.currentTimeMillis() - 60000;
		for (String id : new String[] { "a", "b", "c" }) {
			OrderInfo order = order(id);
			// "c" has no cancel request, "a" and "b" have one whose automatic approval is due.
			if (!id.equals("c")) {
				order.setApplyCancelTaskStatus(OrderInfo.Apply_Cancel_Task_Status_Apply);
				// Set 60000 ms back with an allowance of 1000, so the receiver treats automatic
				// approval as due for "a" and "b".
				order.setApplyCancelTaskMillisecond(longAgo);
				order.setTimeForAutoAllowedCancelOrder(1000);
			}
			store.addOrder(order);
		}
		final List<String> events = new ArrayList<String>();
		store.setListener(new OrderEventListener() {
			@Override
			public void onOrderChanged(int action, OrderInfo changed) {
				events.add(action + ":" + changed.getOrderId());
			}
		});

		// The receiver removes from the executing cache each order whose approval is due, and
		// reports it to the listener with action -1, in store order. The reload below shows that
		// the removal was also saved.
		new CallDeleteLocalOrderInfoReceiver().onReceive(context, new Intent());

		assertEquals("[-1:a, -1:b]", events.toString());
		assertEquals(1, store.size());
		store.getOrders().clear();
		store.load(context);
		assertEquals(1, store.size());
		assertEquals("c", store.getOrder(0).getOrderId());
	}

	@Test
	public void teamOrderSurvivesSaveAndLoad() throws Exception {
		ExecutingOrderInfoCache store = ExecutingOrderInfoCache.getInstance();
		// Team drivers come from JSON. Each driver becomes a two-element array with the name at
		// index 0 and the phone at index 1.
		OrderInfo team = new OrderInfo(new org.json.JSONObject("{\"orderId\":\"9\",\"orderNo\":\"NO-9\",\"isTeamOrder\":true,"
				+ "\"teamOrderDrivers\":[{\"driverName\":\"李四\",\"driverPhone\":\"13800000002\"}]}"));
		store.addOrder(team);
		store.addOrder(order("10"));
		store.save(context);

		store.getOrders().clear();
		store.load(context);
		assertEquals(2, store.size());
		OrderInfo loaded = store.getOrderById("9");
		assertTrue(loaded.isTeamOrder());
		assertEquals(1, loaded.getTeamOrderDriver().size());
		assertEquals("李四", loaded.getTeamOrderDriver().get(0)[0]);
		assertEquals("13800000002", loaded.getTeamOrderDriver().get(0)[1]);
		// An order without team drivers loads with an empty list, so callers can iterate without a
		// null check.
		assertTrue(store.getOrderById("10").getTeamOrderDriver().isEmpty());
	}

	@Test
	public void anOrderPushedAgainTimesOutOnlyFromTheNewPush() throws Exception {
		JSONObject push = new JSONObject("{\"pushId\":\"1\",\"smsToCustomer\":\"0\",\"timeout\":60000,"
				+ "\"order\":{\"orderId\":\"77\",\"reservedPlace\":\"West Lake\",\"reservedTime\":\"2026-12-13 10:00\"}}");
		// The first push returns 1 because it adds the order. The same push 40 s later returns 0
		// because the order is already held, yet it restarts the 60000 ms timeout.
		assertEquals(1, NewOrderManager.getInstance().receivePush(push, context));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertEquals(0, NewOrderManager.getInstance().receivePush(push, context));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // past the first push's minute
		// At 70 s the first push's minute has passed, but the order stays because only the second
		// push's timer counts, and that one ends at 100 s.
		assertNotNull(UnreceivedOrderStore.getInstance().getOrderById("77"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		// At 110 s the second push's timeout has run out, so the order is gone.
		assertNull(UnreceivedOrderStore.getInstance().getOrderById("77"));
	}
}
