package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Accepting or rejecting an order pushed to zhangsan, as the new-order popup opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderReceiveActivity_newTest {
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		UnreceivedOrderStore.getInstance().getOrders().clear();
		ExecutingOrderInfoCache.getInstance().getOrders().clear();
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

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

	/** Pushes an order to zhangsan, keeps it as the push handling does, and opens the screen without extras. */
	private OrderReceiveActivity_new openPushed(String place) throws Exception {
		JSONObject order = call("/dispatch/order", "imei", Dispatch.IMEI, "reservedPlace", place, "targetAddress", "杭州东站")
				.getJSONObject("order");
		UnreceivedOrderStore.getInstance().addOrder(new OrderInfo(order));
		UnreceivedOrderStore.getInstance().save(dispatch.app);
		UnreceivedOrderStore.getInstance().getOrders().clear();
		OrderReceiveActivity_new screen = Robolectric.buildActivity(OrderReceiveActivity_new.class,
				new Intent(dispatch.app, OrderReceiveActivity_new.class)).setup().get();
		assertEquals(place, ((TextView) screen.findViewById(R.id.et_leave_area)).getText().toString());
		assertEquals(order.getString("orderNo"), ((TextView) screen.findViewById(R.id.tv_order_no)).getText().toString());
		return screen;
	}

	@Test
	public void acceptMakesTheOrderExecutingAndOpensStarting() throws Exception {
		OrderReceiveActivity_new screen = openPushed("武林广场");
		String id = screen.currentOrder.getOrderId();

		screen.findViewById(R.id.btn_accept).performClick();
		Dispatch.idleUntil(screen::isFinishing);

		Intent starting = Dispatch.nextStarted(screen, OrderStartingActivity.class);
		assertEquals(id, starting.getStringExtra("bundle_key_orderinfo_OrderId"));
		assertNull(UnreceivedOrderStore.getInstance().getOrderById(id));
		ExecutingOrderInfoCache executing = ExecutingOrderInfoCache.getInstance();
		executing.getOrders().clear();
		executing.load(dispatch.app);
		assertEquals(1, executing.getOrderById(id).getOrderTaskStatus());
		JSONObject onServer = call("/dispatch/order?orderId=" + id);
		assertEquals(1, onServer.getInt("orderTaskStatus"));
		assertEquals("d1", onServer.getString("_driver"));
	}

	@Test
	public void rejectAsksThenRemovesAndAGoneOrderIsDropped() throws Exception {
		OrderReceiveActivity_new screen = openPushed("黄龙体育中心");
		String id = screen.currentOrder.getOrderId();

		screen.findViewById(R.id.btn_reject).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定拒绝此订单？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Dispatch.idleUntil(screen::isFinishing);

		assertNull(UnreceivedOrderStore.getInstance().getOrderById(id));
		JSONObject onServer = call("/dispatch/order?orderId=" + id);
		assertTrue(onServer.optString("_driver").isEmpty());
		assertEquals("d1", onServer.getJSONArray("_rejectedBy").getString(0));

		// The dispatcher cancels the next one before the driver answers: the server says it is gone.
		screen = openPushed("萧山国际机场");
		id = screen.currentOrder.getOrderId();
		call("/dispatch/order/cancel", "orderId", id);
		screen.findViewById(R.id.btn_accept).performClick();
		Dispatch.idleUntil(() -> UnreceivedOrderStore.getInstance().size() == 0);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ExecutingOrderInfoCache.getInstance().size());
	}
}
