package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;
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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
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

/** The phone list of an order: the company's phones from the log on, the order's contacts, dialled on tap. */
@RunWith(RobolectricTestRunner.class)
public class OrderPhoneActivityTest {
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

	private JSONObject post(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(dispatch.url + path).openConnection(Proxy.NO_PROXY);
		http.setDoOutput(true);
		http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = http.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void listsCompanyAndOrderContactsAndDialsOnTap() throws Exception {
		JSONObject json = post("/dispatch/order", "imei", Dispatch.IMEI, "reservedPlace", "武林广场",
				"customerUserName", "冯先生", "customerUserPhone", "13900000099").getJSONObject("order");
		Intent intent = new Intent(dispatch.app, OrderPhoneActivity.class).putExtra("BUNDLE_ORDER_INFO", new OrderInfo(json));
		OrderPhoneActivity phones = Robolectric.buildActivity(OrderPhoneActivity.class, intent).setup().get();

		ListView list = (ListView) phones.findViewById(R.id.lv_phones);
		List<String> rows = new ArrayList<String>();
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			views.add(row);
			boolean title = row.findViewById(R.id.ll_title).getVisibility() == View.VISIBLE;
			rows.add(((TextView) row.findViewById(title ? R.id.tv_2 : R.id.tv_1)).getText().toString());
		}
		assertEquals("[联系公司：4000000001, 联系公司：057100000002, 订单相关联系人, 订单来源：示例代驾公司, 联系客户：冯先生]",
				rows.toString());

		views.get(4).findViewById(R.id.ll_tv).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要拨打该电话？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Dispatch.idle(10);
		Intent dial = shadowOf(phones).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000099", dial.getDataString());

		phones.findViewById(R.id.btn_cancel).performClick();
		assertEquals(true, phones.isFinishing());
	}
}
