/*
 * Opens the phone list for an order created through the Dispatch harness and reads back every row
 * the adapter builds. A row whose ll_title is visible is a section title and is read from tv_2;
 * the others are read from tv_1. Tapping the last row, the customer, and confirming must start a
 * dial intent for the customer's number. The cancel button finishes the screen.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** An order's phone list: the company's phones from the log on and the order's contacts, dialled on tap. */
@RunWith(RobolectricTestRunner.class)
public class OrderPhoneActivityTest {
	private Dispatch dispatch;

	@After
	public void tearDown() {
		dispatch.stop();
	}

	@Test
	public void listsCompanyAndOrderContactsAndDialsOnTap() throws Exception {
		// The harness is created inside the test rather than in a setUp method.
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
		JSONObject order = dispatch.post("/dispatch/order", "imei=" + Dispatch.IMEI + "&reservedPlace=A&customerUserName=Feng&customerUserPhone=13900000099")
				.getJSONObject("order");
		// The order is passed whole as the BUNDLE_ORDER_INFO extra, built from the server's JSON,
		// rather than by id.
		Intent intent = new Intent(dispatch.app, OrderPhoneActivity.class).putExtra("BUNDLE_ORDER_INFO", new OrderInfo(order));
		OrderPhoneActivity phones = Robolectric.buildActivity(OrderPhoneActivity.class, intent).setup().get();

		ListView list = (ListView) phones.findViewById(R.id.lv_phones);
		List<String> rows = new ArrayList<String>();
		View customer = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// With null as convertView, the adapter inflates a fresh row each time. The last row
			// built, the customer's, is kept for the tap below.
			customer = list.getAdapter().getView(i, null, list);
			boolean title = customer.findViewById(R.id.ll_title).getVisibility() == View.VISIBLE;
			rows.add(((TextView) customer.findViewById(title ? R.id.tv_2 : R.id.tv_1)).getText().toString());
		}
		// Expected order: the two company phones, the title row, the order source, then the
		// customer.
		assertEquals("[联系公司：4000000001, 联系公司：057100000002, 订单相关联系人, 订单来源：示例代驾公司, 联系客户：Feng]", rows.toString());

		customer.findViewById(R.id.ll_tv).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要拨打该电话？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A short idle lets work posted by the confirmation run before the started activity is
		// read.
		Dispatch.idle(10);
		Intent dial = shadowOf(phones).getNextStartedActivity();
		// ACTION_DIAL opens the dialler with the number filled in rather than placing the call.
		assertEquals(Intent.ACTION_DIAL + " tel:13900000099", dial.getAction() + " " + dial.getDataString());
		phones.findViewById(R.id.btn_cancel).performClick();
		assertTrue(phones.isFinishing());
	}
}
