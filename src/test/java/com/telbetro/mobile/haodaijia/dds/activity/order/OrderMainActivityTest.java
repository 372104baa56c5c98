package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.notice.NoticeDetailActivityDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The order hub after a real log on: the count, the sync into the stores, where its tiles and rows lead. */
@RunWith(RobolectricTestRunner.class)
public class OrderMainActivityTest {
	/**
	 * Created in the test itself. tearDown assumes every test sets it.
	 */
	private Dispatch dispatch;

	@After
	public void tearDown() {
		dispatch.stop();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void syncsWaitingAndExecutingOrdersAndOpensThem() throws Exception {
		dispatch = new Dispatch();
		// The log-on intent carries BUNDLE_FORMLOGIN, so the home screen opens the notice pop-up
		// first.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, dispatch.logOn("zhangsan")).setup().get();
		// Take the pop-up off the started queue, so later nextStarted calls see the hub.
		Dispatch.nextStarted(main, NoticeDetailActivityDialog.class); // the new notices after log on
		// The dispatcher pushes an order to zhangsan.
		String pushed = dispatch.post("/dispatch/order", "imei=" + Dispatch.IMEI + "&reservedPlace=A&targetAddress=B").getString("orderId");

		main.findViewById(R.id.ll_order).performClick();
		OrderMainActivity hub = Robolectric.buildActivity(OrderMainActivity.class,
				Dispatch.nextStarted(main, OrderMainActivity.class)).setup().get();
		// Wait for the sync to finish and the content to show, not just for the screen to exist.
		Dispatch.idleUntil(() -> hub.synced && hub.findViewById(R.id.ll_main_context).getVisibility() == View.VISIBLE);

		// Seed: 1005 completed, 1001 waiting, 1004 executing; plus the order just pushed.
		assertEquals("1", text(hub.findViewById(R.id.tv_order_lsnum)));
		assertEquals("2", text(hub.findViewById(R.id.tv_order_djnum)));
		// 1001 is first in the waiting store after the sync.
		assertEquals("1001", UnreceivedOrderStore.getInstance().getOrder(0).getOrderId());
		assertEquals(1, ExecutingOrderInfoCache.getInstance().size());
		ListView list = (ListView) hub.findViewById(R.id.lv_order_starting_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("D1004", text(row.findViewById(R.id.tv_orderno)));

		// The stores keep what was synced across a restart of the app.
		UnreceivedOrderStore.getInstance().getOrders().clear();
		UnreceivedOrderStore.getInstance().load(dispatch.app);
		assertEquals("B", UnreceivedOrderStore.getInstance().getOrderById(pushed).getTargetAddress());

		// An executing row opens at its step, the waiting tile opens the accept screen.
		row.performClick();
		// An executing row opens OrderStartingActivity with its order id.
		assertEquals("1004", Dispatch.nextStarted(hub, OrderStartingActivity.class).getStringExtra("bundle_key_orderinfo_OrderId"));
		hub.findViewById(R.id.rl_djdd).performClick();
		Dispatch.nextStarted(hub, OrderReceiveActivity_new.class);

		// A new order is refused while one executes.
		hub.findViewById(R.id.rl_newdd).performClick();
		assertEquals("目前您有正在执行的订单，请在完成全部的正在执行订单之后再创建订单。", ShadowToast.getTextOfLatestToast());
		// Nothing is started after the refusal.
		assertNull(shadowOf(hub).getNextStartedActivity());
	}
}
