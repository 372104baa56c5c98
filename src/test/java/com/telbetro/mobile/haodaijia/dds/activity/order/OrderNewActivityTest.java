package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;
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
import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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

	/** The phone's call log, holding this test's rows: number, name, type, date. */
	public static final class CallLogProvider extends ContentProvider {
		static final List<Object[]> ROWS = new ArrayList<Object[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			List<Object[]> rows = new ArrayList<Object[]>();
			for (Object[] row : ROWS) if (selection == null || String.valueOf(row[2]).equals(args[0])) rows.add(row);
			rows.sort((a, b) -> Long.compare((Long) b[3], (Long) a[3])); // "date DESC", as the screen asks
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : rows) cursor.addRow(new Object[] { row[0], row[1], row[2], row[3], 30 });
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		ExecutingOrderInfoCache.getInstance().getOrders().clear();
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
		// The last fix of the location service and its address.
		CurrentLocationOverlay.setLocation(new GeoPoint(30278500, 120165000));
		CurrentLocationOverlay.setCity("杭州市");
		CurrentLocationOverlay.setAddress("西湖文化广场");
		long now = System.currentTimeMillis();
		CallLogProvider.ROWS.clear();
		CallLogProvider.ROWS.add(new Object[] { "13900000011", "赵先生", CallLog.Calls.INCOMING_TYPE, now - 7200000L });
		CallLogProvider.ROWS.add(new Object[] { "13900000012", "孙先生", CallLog.Calls.OUTGOING_TYPE, now - 60000L });
		CallLogProvider.ROWS.add(new Object[] { "13900000013", "钱女士", CallLog.Calls.INCOMING_TYPE, now - 600000L });
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	private JSONObject get(String path) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(dispatch.url + path).openConnection(Proxy.NO_PROXY);
		try (InputStream in = http.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private OrderNewActivity open() {
		return Robolectric.buildActivity(OrderNewActivity.class, new Intent(dispatch.app, OrderNewActivity.class)).setup().get();
	}

	/** Confirms "提交订单", waits for the starting screen and returns the server's copy of the new order. */
	private JSONObject confirmAndSubmit(OrderNewActivity screen) throws Exception {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要提交订单吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Dispatch.idleUntil(screen::isFinishing);
		String id = Dispatch.nextStarted(screen, OrderStartingActivity.class).getStringExtra("bundle_key_orderinfo_OrderId");
		OrderInfo executing = ExecutingOrderInfoCache.getInstance().getOrderById(id);
		assertEquals(1, executing.getOrderTaskStatus());
		JSONObject onServer = get("/dispatch/order?orderId=" + id);
		assertEquals(1, onServer.getInt("orderTaskStatus"));
		assertEquals("d1", onServer.getString("_driver"));
		return onServer;
	}

	@Test
	public void formWithCustomerFromCallLogBecomesTheExecutingOrder() throws Exception {
		OrderNewActivity screen = open();
		EditText outset = (EditText) screen.findViewById(R.id.et_outset);
		assertEquals("西湖文化广场", outset.getText().toString());

		// Required fields, in the order the screen checks them.
		outset.setText("");
		screen.findViewById(R.id.btn_phone).performClick();
		assertEquals("请输入出发地点", ShadowToast.getTextOfLatestToast());
		outset.setText("西湖文化广场北门");
		screen.findViewById(R.id.btn_phone).performClick();
		assertEquals("请输入客户姓名", ShadowToast.getTextOfLatestToast());

		// The picker offers the incoming calls, newest first.
		screen.findViewById(R.id.btn_to_calllog).performClick();
		AlertDialog calls = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, calls.getListView().getAdapter().getCount());
		shadowOf(calls).clickOnItem(0);
		assertEquals("钱女士", screen.userNameEdit.getText().toString());
		assertEquals("13900000013", screen.userPhoneEdit.getText().toString());
		((EditText) screen.findViewById(R.id.et_end)).setText("杭州东站");
		((EditText) screen.findViewById(R.id.et_reservedmoney)).setText("60");

		screen.findViewById(R.id.btn_phone).performClick();
		JSONObject order = confirmAndSubmit(screen);
		assertEquals("西湖文化广场北门", order.getString("reservedPlace"));
		assertEquals("杭州东站", order.getString("targetAddress"));
		assertEquals("钱女士", order.getString("userName"));
		assertEquals("13900000013", order.getString("userPhone"));
		assertEquals("60", order.getString("reservedMoney"));
		// The start begins with the located address, so the fix goes along.
		assertEquals("30.2785,120.165", order.getString("reservedPlaceCoordinate"));
	}

	@Test
	public void quickSubmitSendsTheLocatedPlaceAndTheCompanyPhone() throws Exception {
		OrderNewActivity screen = open();
		screen.findViewById(R.id.btn1).performClick();
		JSONObject order = confirmAndSubmit(screen);
		assertEquals("西湖文化广场", order.getString("reservedPlace"));
		assertEquals("未知", order.getString("userName"));
		assertEquals("4000000001", order.getString("userPhone"));
		assertEquals("30.2785,120.165", order.getString("reservedPlaceCoordinate"));
	}
}
