/*
 * Tests the device-binding screen against the local dispatch server, with the device IMEI set per
 * test through the Dispatch constructor. The seeded driver's device is shown as bound and the
 * confirm button is hidden. An IMEI with no driver is refused with a wrong password, then bound
 * with the right one, and the logon screen opens with the name and password filled in.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.user.LogonActivity;

import java.io.FileNotFoundException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindDevicesActivityTest {
	/**
	 * The status text once bound, compared exactly.
	 */
	private static final String BOUND = "提示：设备已绑定";
	private Dispatch dispatch;

	/**
	 * Each test creates its own Dispatch, because the IMEI differs between tests.
	 */
	@After
	public void tearDown() {
		dispatch.stop();
	}

	@Test
	public void showsThatThisDeviceIsBound() throws Exception {
		dispatch = new Dispatch(); // zhangsan's device
		BindDevicesActivity bind = open();
		assertEquals(BOUND, status(bind));
		assertEquals("zhangsan", boundTo(Dispatch.IMEI));
		assertEquals(View.GONE, bind.findViewById(R.id.btn_to_Ok).getVisibility());
	}

	@Test
	public void bindingRecordsTheImeiAndRefusesAWrongPassword() throws Exception {
		// An IMEI the server has no driver for, so boundTo returns null until the binding
		// succeeds.
		String imei = "864000000000009";
		dispatch = new Dispatch(imei);
		BindDevicesActivity bind = open();
		assertEquals(dispatch.app.getString(R.string.alert_failed_to_login_not_match_imei), status(bind));

		submit(bind, "wangwu", "654321");
		// Waits for any toast, then checks its text; the refusal must leave the IMEI unbound.
		Dispatch.idleUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(boundTo(imei));

		submit(bind, "wangwu", "123456");
		// Success must both set the bound status and finish the activity.
		Dispatch.idleUntil(() -> BOUND.equals(status(bind)) && bind.isFinishing());
		assertEquals("wangwu", boundTo(imei));
		Intent logon = Dispatch.nextStarted(bind, LogonActivity.class);
		// The logon intent carries the name and password that were just bound.
		assertEquals("wangwu", logon.getStringExtra("key_sava_uname"));
		assertEquals("123456", logon.getStringExtra("key_sava_upwd"));
	}

	private BindDevicesActivity open() {
		// BUNDLE_JUMP_LOGIN is what makes the screen start LogonActivity after a successful
		// binding.
		Intent intent = new Intent(dispatch.app, BindDevicesActivity.class).putExtra("BUNDLE_JUMP_LOGIN", true);
		BindDevicesActivity bind = Robolectric.buildActivity(BindDevicesActivity.class, intent).setup().get();
		// The progress bar hides once the status request has returned, so the status text is
		// final.
		Dispatch.idleUntil(() -> bind.findViewById(R.id.ll_pb).getVisibility() == View.GONE);
		return bind;
	}

	private static void submit(BindDevicesActivity bind, String user, String password) {
		((EditText) bind.findViewById(R.id.et_username)).setText(user);
		((EditText) bind.findViewById(R.id.et_password)).setText(password);
		bind.findViewById(R.id.btn_to_Ok).performClick();
	}

	private static String status(BindDevicesActivity bind) {
		return ((TextView) bind.findViewById(R.id.tv_devices_status)).getText().toString();
	}

	/** The login name of the driver the server has bound this IMEI to, or null. */
	private String boundTo(String imei) throws Exception {
		try {
			return dispatch.get("/dispatch/driver?imei=" + imei).getString("loginName");
		} catch (FileNotFoundException notFound) { // 404
			return null;
		}
	}
}
