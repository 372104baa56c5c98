package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The order hub after a real log on: the count, the sync into the stores, and where its tiles and rows lead. */
@RunWith(RobolectricTestRunner.class)
public class OrderMainActivityTest {
	private Dispatch dispatch;
	private Intent home;

	@Before
	public void setUp() throws Exception {
		UnreceivedOrderStore.getInstance().getOrders().clear();
		ExecutingOrderInfoCache.getInstance().getOrders().clear();
		dispatch = new Dispatch();
		home = dispatch.logOn("zhangsan");
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	/** Calls the dispatcher side of the stand-in (POST with a form, or GET without) and returns its JSON reply. */
	private JSONObject call(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(dispatch.url + path).openConnection(Proxy.NO_PROXY);
		if (form.length > 0) {
			http.setDoOutput(true);
			http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = http.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void syncsWaitingAndExecutingOrdersAndOpensThem() throws Exception {
		String pushed = call("/dispatch/order", "imei", Dispatch.IMEI, "reservedPlace", "西湖文化广场",
				"targetAddress", "杭州东站").getString("orderId");

		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		main.findViewById(R.id.ll_order).performClick();
		OrderMainActivity hub = Robolectric.buildActivity(OrderMainActivity.class,
				Dispatch.nextStarted(main, OrderMainActivity.class)).setup().get();
		Dispatch.idleUntil(() -> hub.synced && hub.findViewById(R.id.ll_main_context).getVisibility() == View.VISIBLE);

		// Seed: 1005 completed, 1001 waiting, 1004 executing; plus the order just pushed.
		assertEquals("1", ((TextView) hub.findViewById(R.id.tv_order_lsnum)).getText().toString());
		assertEquals("2", ((TextView) hub.findViewById(R.id.tv_order_djnum)).getText().toString());
		assertNotNull(UnreceivedOrderStore.getInstance().getOrderById(pushed));
		assertNotNull(UnreceivedOrderStore.getInstance().getOrderById("1001"));
		assertEquals(1, ExecutingOrderInfoCache.getInstance().size());
		assertEquals("1004", ExecutingOrderInfoCache.getInstance().getOrder(0).getOrderId());
		ListView list = (ListView) hub.findViewById(R.id.lv_order_starting_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("D1004", ((TextView) row.findViewById(R.id.tv_orderno)).getText().toString());

		// The stores keep what was synced across a restart of the app.
		UnreceivedOrderStore.getInstance().getOrders().clear();
		UnreceivedOrderStore.getInstance().load(dispatch.app);
		assertEquals("杭州东站", UnreceivedOrderStore.getInstance().getOrderById(pushed).getTargetAddress());

		// An executing row opens at its step, the waiting tile opens the accept screen.
		row.performClick();
		Intent starting = Dispatch.nextStarted(hub, OrderStartingActivity.class);
		assertEquals("1004", starting.getStringExtra("bundle_key_orderinfo_OrderId"));
		hub.findViewById(R.id.rl_djdd).performClick();
		Dispatch.nextStarted(hub, OrderReceiveActivity_new.class);

		// A new order is refused while one executes.
		hub.findViewById(R.id.rl_newdd).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("正在执行的订单"));
		assertNull(shadowOf(hub).getNextStartedActivity());
	}
}
