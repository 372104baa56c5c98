/*
 * Drives the driver's new-order screen under Robolectric against a Dispatch harness that logs
 * zhangsan on, and checks what the server stores for the submitted order. setUp fixes the located
 * point, city and address that the screen prefills, and registers CallLogProvider under the call
 * log authority so the screen's call log queries get fixed rows. Both tests end in
 * confirmAndSubmit. It accepts the confirmation dialog, waits for the screen to finish, follows it
 * to OrderStartingActivity, and checks that the order has status 1 both locally and on the server.
 * tearDown stops the harness after each test.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.widget.EditText;

import com.baidu.mapapi.GeoPoint;
import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.datepicker.DatePickerActivity;
import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.widget.wheel.WheelView;

import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The driver's own order, quick or from the form with a customer taken from the call log. */
@RunWith(RobolectricTestRunner.class)
public class OrderNewActivityTest {
	private Dispatch dispatch;

	/** The phone's call log with this test's calls, newest first: number, name, type. */
	public static final class CallLogProvider extends ContentProvider {
		/**
		 * Each row is number, name and call type. query keeps only the rows whose type, as a
		 * string, equals the first selection argument. With the incoming type as argument, two
		 * rows come back: the number ending 13, then the one ending 11, in that order.
		 */
		private static final Object[][] CALLS = { { "13900000012", "孙先生", CallLog.Calls.OUTGOING_TYPE },
				{ "13900000013", "钱女士", CallLog.Calls.INCOMING_TYPE }, { "13900000011", "赵先生", CallLog.Calls.INCOMING_TYPE } };

		/**
		 * Holds the cursor from the most recent query so a test can check that the screen closed
		 * it. It is static because Robolectric, not the test, creates the provider instance.
		 */
		static Cursor last;

		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor takes the caller's projection as its columns. Each added row has five
			// values: number, name, type, a fixed time in milliseconds and a duration of 30. A
			// projection of any other width makes addRow throw.
			MatrixCursor cursor = new MatrixCursor(projection);
			last = cursor;
			// The type comparison is on strings, so the int constant and a selection argument such
			// as "1" match. args must hold at least one element.
			for (Object[] c : CALLS) if (String.valueOf(c[2]).equals(args[0])) cursor.addRow(new Object[] { c[0], c[1], c[2], 1355300000000L, 30 });
			return cursor;
		}
		/**
		 * Only query is used by the screen here; the other operations return neutral values.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
		// The location service's last fix and its address.
		CurrentLocationOverlay.setLocation(new GeoPoint(30278500, 120165000));
		CurrentLocationOverlay.setCity("杭州市");
		CurrentLocationOverlay.setAddress("西湖文化广场");
		// This must happen before any activity is built, so that the screen's first call log query
		// already reaches CallLogProvider.
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	/** Confirms, waits for the starting screen, and returns the server's copy of the order, executing. */
	private JSONObject confirmAndSubmit(OrderNewActivity screen) throws Exception {
		// The submit button must leave this confirmation as the latest dialog. If another dialog
		// opened after it, the message check would fail.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要提交订单吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Submitting is asynchronous. Waiting for the screen to finish ensures the server reply
		// was handled before the started intent is read.
		Dispatch.idleUntil(screen::isFinishing);
		String id = Dispatch.nextStarted(screen, OrderStartingActivity.class).getStringExtra("bundle_key_orderinfo_OrderId");
		assertEquals(1, ExecutingOrderInfoCache.getInstance().getOrderById(id).getOrderTaskStatus());
		JSONObject onServer = dispatch.get("/dispatch/order?orderId=" + id);
		// The three values are joined so one assertion reports them together. d1 is the server's
		// id for the logged-on driver, and the coordinate is the setUp location in degrees.
		assertEquals("1 d1 30.2785,120.165", onServer.getInt("orderTaskStatus") + " " + onServer.getString("_driver") + " "
				+ onServer.getString("reservedPlaceCoordinate"));
		return onServer;
	}

	@Test
	public void formWithCustomerFromCallLogBecomesTheExecutingOrder() throws Exception {
		OrderNewActivity screen = Robolectric.buildActivity(OrderNewActivity.class).setup().get();
		// The screen queried the provider while it was being set up, and it must have closed that
		// cursor.
		assertTrue(CallLogProvider.last.isClosed());
		EditText outset = (EditText) screen.findViewById(R.id.et_outset);
		assertEquals("西湖文化广场", outset.getText().toString());
		// Required fields, in the order the screen checks them.
		outset.setText("");
		// With the outset empty the first check fails. Once the outset is filled, the customer
		// name check fails next. The two clicks show the order in which the screen validates.
		screen.findViewById(R.id.btn_phone).performClick();
		assertEquals("请输入出发地点", ShadowToast.getTextOfLatestToast());
		outset.setText("西湖文化广场北门");
		screen.findViewById(R.id.btn_phone).performClick();
		assertEquals("请输入客户姓名", ShadowToast.getTextOfLatestToast());

		// The picker offers the incoming calls.
		screen.findViewById(R.id.btn_to_calllog).performClick();
		AlertDialog calls = ShadowAlertDialog.getLatestAlertDialog();
		// Only the two incoming calls are offered; the outgoing one is filtered out by the type
		// argument. Item 0 is the number ending 13, whose name and phone the server later shows.
		assertEquals(2, calls.getListView().getAdapter().getCount());
		shadowOf(calls).clickOnItem(0);
		// The time from the picker's wheels: the day after the form's time, at 08:30.
		screen.findViewById(R.id.rl_start_time).performClick();
		// The picker is built from the intent the screen started, so it sees the same
		// date_init_time extra that the expected time below is derived from.
		Intent open = Dispatch.nextStarted(screen, DatePickerActivity.class);
		DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, open).setup().get();
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(8);
		((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(30);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		// Hands the picker's result back to the form as onActivityResult would.
		shadowOf(screen).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Parses the date part of date_init_time, adds 86400000 ms (one day) for day item 1,
		// formats it back and appends 08:30 from the hour and minute wheels.
		String time = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(
				open.getStringExtra("date_init_time")).getTime() + 86400000L) + " 08:30";
		((EditText) screen.findViewById(R.id.et_end)).setText("杭州东站");
		((EditText) screen.findViewById(R.id.et_reservedmoney)).setText("60");
		// The same button now submits, because every required field is filled.
		screen.findViewById(R.id.btn_phone).performClick();

		JSONObject order = confirmAndSubmit(screen);
		// The six server fields are joined with | so that one assertion compares them all.
		assertEquals("西湖文化广场北门|杭州东站|" + time + "|钱女士|13900000013|60", order.getString("reservedPlace") + "|"
				+ order.getString("targetAddress") + "|" + order.getString("reservedTime") + "|" + order.getString("userName") + "|"
				+ order.getString("userPhone") + "|" + order.getString("reservedMoney"));
		OrderInfo executing = ExecutingOrderInfoCache.getInstance().getOrderById(order.getString("orderId"));
		// The executing copy carries the customer picked from the call log, not only the server's.
		assertEquals("钱女士 13900000013", executing.getCustomerUserName() + " " + executing.getCustomerUserPhone()); // run screen
	}

	@Test
	public void quickSubmitSendsTheLocatedPlaceAndTheCompanyPhone() throws Exception {
		OrderNewActivity screen = Robolectric.buildActivity(OrderNewActivity.class).setup().get();
		// btn1 skips the form. The server gets the located address as the place, 未知 as the name
		// and the company phone as the customer phone.
		screen.findViewById(R.id.btn1).performClick();
		JSONObject order = confirmAndSubmit(screen);
		assertEquals("西湖文化广场|未知|4000000001", order.getString("reservedPlace") + "|" + order.getString("userName")
				+ "|" + order.getString("userPhone"));
	}
}
