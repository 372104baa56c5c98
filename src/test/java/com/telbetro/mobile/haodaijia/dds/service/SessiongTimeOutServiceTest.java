/*
 * Checks the session-expired flow. Starting SessiongTimeOutService shows a prompt, and its
 * positive button logs on again. The test then expects a new session id, the service stopped, and
 * an order query that answers. The old session id is read before the service starts, so the two
 * can be compared.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.telbetro.mobile.haodaijia.dds.Dispatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessiongTimeOutServiceTest {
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

	@Test
	public void asksTheDriverAndLogsOnAgain() throws Exception {
		String old = dispatch.app.getUserInfo().getSessionId();
		// startCommand runs right after create; the prompt is read at once without waiting, so it
		// must be shown synchronously.
		Robolectric.buildService(SessiongTimeOutService.class, new Intent(dispatch.app, SessiongTimeOutService.class))
				.create().startCommand(0, 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("登录信息已经过期"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the success toast, which marks the end of the new logon, before the session is
		// read.
		Dispatch.idleUntil(() -> "重新登录成功".equals(ShadowToast.getTextOfLatestToast()));
		String session = dispatch.app.getUserInfo().getSessionId();
		assertNotEquals(old, session);
		// its ACTION_CALL_INLINE makes SetOnlineStatusButtonBroadcastReceiver stop this service
		assertEquals(SessiongTimeOutService.class.getName(), shadowOf(dispatch.app).getNextStoppedService().getComponent().getClassName());
		// The order query made with Dispatch.IMEI must answer with completedOrder in its body.
		assertTrue(dispatch.get("/m/order/driverorder?imei=" + Dispatch.IMEI).toString().contains("completedOrder"));
	}
}
