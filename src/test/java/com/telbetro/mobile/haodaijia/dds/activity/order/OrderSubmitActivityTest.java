/*
 * Settles a completed order on the submit screen and checks the money and details the server
 * records. completedOrder walks an order through the server's accept, arrived, start and complete
 * calls and posts two GPS positions within the service time. It then marks the order status 4
 * locally and stores it in ExecutingOrderInfoCache, and open starts the screen with only the id.
 * The first test takes the fee calculator's result, overrides the basic price with the wheels,
 * picks a car type, fills the address from a simulated position and submits. The second test
 * drives a cancel request through the screen's handler and AlarmManager.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.service.SendingLocationService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settling a finished order: wheels, car type, fee calculation, route distance, address; submit; applying to cancel. */
@RunWith(RobolectricTestRunner.class)
public class OrderSubmitActivityTest {
	/**
	 * The current local date, fixed when the class loads. It puts the reserved and service times
	 * on the day the test runs.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
		ExecutingOrderInfoCache.getInstance().setListener(null);
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	/** Reserved for 10:45, accepted, served from 12:00 to 12:50 with two positions 11 km apart on the way, completed. */
	private OrderInfo completedOrder() throws Exception {
		// In the form body "+" encodes the space between the date and 10:45.
		String id = dispatch.post("/dispatch/order", "imei=" + Dispatch.IMEI + "&reservedPlace=West+Lake&reservedTime=" + TODAY
				+ "+10:45").getString("orderId");
		OrderInfo order = new OrderInfo(dispatch.post("/m/order/accept", "orderId=" + id).getJSONObject("order"));
		dispatch.post("/m/order/arrived", "orderId=" + id);
		// Service times are set on the local order and sent in the same text form to the server,
		// so both copies agree.
		order.setServiceStartTime(TODAY + " 12:00:00 000");
		dispatch.post("/m/order/start", "orderId=" + id + "&serviceStartTime=" + order.getServiceStartTime());
		// /m/p takes the IMEI, then semicolon-separated points as latitude, longitude, time and
		// source. The two points are 0.1 degree of latitude apart, about 11.1 km, at 12:10 and
		// 12:40, within the service time.
		dispatch.post("/m/p", "p=" + Dispatch.IMEI + ";30.2741,120.1551," + TODAY + "+12:10:00,gps;30.3741,120.1551," + TODAY
				+ "+12:40:00,gps");
		order.setServiceEndTime(TODAY + " 12:50:00 000");
		dispatch.post("/m/order/complete", "orderId=" + id + "&serviceEndTime=" + order.getServiceEndTime());
		// Status 4 is set only on the local copy; the server completed the order through the call
		// above.
		order.setOrderTaskStatus(4);
		ExecutingOrderInfoCache.getInstance().addOrder(order);
		ExecutingOrderInfoCache.getInstance().save(dispatch.app);
		return order;
	}

	private OrderSubmitActivity open(OrderInfo order) {
		Intent intent = new Intent(dispatch.app, OrderSubmitActivity.class).putExtra("bundle_key_orderinfo_OrderId",
				order.getOrderId());
		return Robolectric.buildActivity(OrderSubmitActivity.class, intent).setup().get();
	}

	/**
	 * Reads the text of a TextView found under the given root, here the activity's decor view.
	 */
	private static String text(View activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void settlesWithCalculationWheelsCarTypeRouteAndAddressThenSubmitsTheMoney() throws Exception {
		OrderInfo order = completedOrder();
		OrderSubmitActivity activity = open(order);
		View screen = activity.getWindow().getDecorView();
		// The route distance arrives asynchronously and the button shows 11 for the 11.1 km route,
		// so the test waits for it.
		Dispatch.idleUntil(() -> "11".equals(activity.kilometerButton.getText().toString())); // the route's 11.1 km
		// The wait time is 75 minutes, from the reservation at 10:45 to the service start at
		// 12:00. The used time is 50 minutes, from 12:00 to 12:50.
		assertEquals("75", text(screen, R.id.btn_wait_time));
		assertEquals("50", text(screen, R.id.tv_used_time));

		activity.findViewById(R.id.btn_to_basis_price).performClick();
		IntentForResult calc = shadowOf(activity).getNextStartedActivityForResult();
		// The calculator is built from the intent the screen started for a result, so the result
		// can be routed back with that same intent.
		OrderCalculate calculate = Robolectric.buildActivity(OrderCalculate.class, calc.intent).setup().get();
		((EditText) calculate.findViewById(R.id.et_kil)).setText("15.5");
		((EditText) calculate.findViewById(R.id.et_waittime)).setText("75");
		calculate.findViewById(R.id.btn_calculate).performClick();
		// waitCost being set marks that the calculation has finished.
		Dispatch.idleUntil(() -> calculate.waitCost != null);
		calculate.findViewById(R.id.btn1).performClick();
		shadowOf(activity).receiveResult(calc.intent, shadowOf(calculate).getResultCode(), shadowOf(calculate).getResultIntent());
		// The calculator's 15.5 km replaces the 11 km the screen derived from the route.
		assertEquals("15.5", text(screen, R.id.btn_route_kil));
		assertEquals("￥59.0", text(screen, R.id.btn_basis_price)); // starting fare 39 and the 10-20 km band 20
		assertEquals("￥40.0", text(screen, R.id.btn_wait_price)); // 45 minutes past the free 30

		// Opens passwordDialog with the three digit wheels. Items 1, 5 and 0 as hundreds, tens and
		// ones give 150.
		activity.findViewById(R.id.btn_basis_price).performClick();
		activity.wheelHundreds.setCurrentItem(1);
		activity.wheelTens.setCurrentItem(5);
		activity.wheelOnes.setCurrentItem(0);
		activity.passwordDialog.findViewById(R.id.passw_dialog_confirm).performClick();
		assertEquals("￥150", text(screen, R.id.btn_basis_price));
		// The total is 190.0: the 150 from the wheels, which replaces the calculated 59, plus the
		// wait fee of 40.
		assertEquals("￥190.0", text(screen, R.id.tv_price_count));

		activity.findViewById(R.id.et_car_type).performClick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// The screen must start the car chooser with this request code for its result handling to
		// accept the reply.
		assertEquals(20120501, pick.requestCode);
		OrderCarChoseActivity cars = Robolectric.buildActivity(OrderCarChoseActivity.class, pick.intent).setup().get();
		GridView grid = cars.findViewById(R.id.gv_car_type);
		// Tapping the button in the second grid cell picks that car type and finishes the chooser.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.ibt1).performClick();
		assertTrue(cars.isFinishing());
		shadowOf(activity).receiveResult(pick.intent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
		assertEquals("宝马", text(screen, R.id.et_car_type));

		Robolectric.buildService(SendingLocationService.class).create(); // as MainActivity starts it
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.2741);
		here.setLongitude(120.1551);
		shadowOf((LocationManager) dispatch.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// The idle lets the service take the simulated fix before the address is requested from
		// it.
		Dispatch.idle(100);
		activity.findViewById(R.id.btn_get_address).performClick();
		// The geocoder answers asynchronously, so the test waits until the arrive area is filled.
		Dispatch.idleUntil(() -> text(screen, R.id.et_arrive_area).length() > 0);
		assertEquals("拱墅区体育场路", text(screen, R.id.et_arrive_area)); // the geocoder's nearest place

		activity.findViewById(R.id.btn_submit).performClick();
		// Accepts the submit confirmation; the submission then completes asynchronously.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Dispatch.idleUntil(activity::isFinishing);
		// A submitted order leaves the executing cache.
		assertNull(ExecutingOrderInfoCache.getInstance().getOrderById(order.getOrderId()));
		JSONObject stored = dispatch.get("/dispatch/order?orderId=" + order.getOrderId());
		assertTrue(stored.getBoolean("_submitted"));
		assertEquals("190.0", stored.getString("realMoney"));
		// 190.0 at 20% gives 38, sent with two decimals.
		assertEquals("38.00", stored.getString("driverDeductMoney")); // the company's 20%, as booked in the wallet
		// The wheel value is submitted as cardMoney, the total as realMoney and the wait fee as
		// waitMoney.
		assertEquals("150", stored.getString("cardMoney"));
		assertEquals("40.0", stored.getString("waitMoney"));
		assertEquals("15.5", stored.getString("kilometerNumber"));
		assertEquals("宝马", stored.getString("carType"));
		assertEquals("拱墅区体育场路", stored.getString("targetAddress"));
	}

	@Test
	public void applyingToCancelDropsTheOrderWhenItsTimePasses() throws Exception {
		OrderInfo order = completedOrder();
		OrderSubmitActivity activity = open(order);

		// Message 2001 starts the cancel request: the bottom buttons hide, the order's status
		// becomes Apply, and an alarm is scheduled.
		activity.handler.sendMessage(Message.obtain(activity.handler, 2001, 4000L)); // approval expected within 4 s
		Dispatch.idle(10);
		assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom_operate).getVisibility());
		assertEquals(OrderInfo.Apply_Cancel_Task_Status_Apply.intValue(), order.getApplyCancelTaskStatus());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) dispatch.app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();

		// Firing the alarm before the 4 s have passed keeps the order, so the check is on elapsed
		// time, not on the alarm alone.
		alarm.operation.send(); // too early: the order stays
		Dispatch.idle(10);
		assertEquals(order, ExecutingOrderInfoCache.getInstance().getOrderById(order.getOrderId()));
		// 4100 ms passes the 4000 ms allowance, so firing the same alarm again removes the order
		// and shows the approval notice.
		Dispatch.idle(4100);
		alarms.fireAlarm(alarm);
		Dispatch.idle(10);
		assertNull(ExecutingOrderInfoCache.getInstance().getOrderById(order.getOrderId()));
		assertEquals("订单管理人员已核准取消订单。确定后将删除此订单。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
