/*
 * Tests driver log on through the app and the seeded server. A seeded driver gets a session, an
 * online status and its unread notices, and a remembered driver is logged on again by the next
 * LogonActivity without a click. Empty fields, wrong entries and refused accounts each show the
 * app's text, and device refusals lead to the device binding screen. Unlike the other tests, setUp
 * does not log on, so each test starts signed out.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.BindDevicesActivity;
import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.notice.NoticeDetailActivityDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogonActivityTest {
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	@Test
	public void seededDriverLogsOnAndNewNoticesOpenOverTheHomeScreen() throws Exception {
		// logOn returns the intent that starts the home screen after log on.
		Intent home = dispatch.logOn("zhangsan");
		assertEquals("on", dispatch.get("/dispatch/driver?imei=" + Dispatch.IMEI).getString("online")); // as the app shows
		assertEquals("zhangsan", dispatch.app.getUserInfo().getLoginName());
		// BUNDLE_FORMLOGIN marks that the home screen was reached from log on.
		assertTrue(home.getBooleanExtra("BUNDLE_FORMLOGIN", false));
		assertEquals(2, dispatch.app.getNotices().size()); // zhangsan has not read notices 2 and 1 on the server
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		// The home screen, started with that intent, must next start the notice dialog for the
		// unread notices.
		Dispatch.nextStarted(main, NoticeDetailActivityDialog.class);
	}

	@Test
	public void rememberedDriverLogsOnByItselfAtTheNextStart() {
		// Checking ck_sava_userinfo before submitting makes the app save the name and password.
		LogonActivity first = Robolectric.buildActivity(LogonActivity.class).setup().get();
		((CheckBox) first.findViewById(R.id.ck_sava_userinfo)).setChecked(true);
		submit(first, "zhangsan", "123456");
		Dispatch.idleUntil(() -> shadowOf(first).getNextStartedActivity() != null);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(dispatch.app).getBoolean("key_is_sava_pwd", false));

		String firstSession = dispatch.app.getUserInfo().getSessionId();
		// A second LogonActivity reads the same preferences, fills in the name and logs on by
		// itself.
		LogonActivity next = Robolectric.buildActivity(LogonActivity.class).setup().get();
		assertEquals("zhangsan", ((EditText) next.findViewById(R.id.et_uname)).getText().toString());
		// A one-element array lets the lambda hand the started intent out of the wait.
		Intent[] started = new Intent[1];
		Dispatch.idleUntil(() -> (started[0] = shadowOf(next).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
		// A different session id shows a new log on request, not a reused session.
		assertNotEquals(firstSession, dispatch.app.getUserInfo().getSessionId()); // a new session from the server
	}

	@Test
	public void refusedLogOnsGetTheAppsAnswer() {
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
		// Each {name, password} row pairs by index with the expected text below.
		String[][] cases = { { "", "123456" }, { "zhangsan", "" }, { "zhangsan", "654321" }, { "nobody", "123456" },
				{ "zhaoliu", "123456" } }; // empty name, empty password, wrong password, unknown, prohibited
		int[] texts = { R.string.alert_login_no_value_login_name, R.string.alert_login_no_value_login_password,
				R.string.alert_no_match, R.string.alert_no_user, R.string.alert_failed_to_login_prohibit_login };
		for (int i = 0; i < cases.length; i++) {
			// Counting toasts before each submit ends the wait on the new toast, whether a local
			// check shows it at once or the server's answer shows it later.
			int shown = ShadowToast.shownToastCount();
			submit(logon, cases[i][0], cases[i][1]);
			Dispatch.idleUntil(() -> ShadowToast.shownToastCount() > shown);
			assertEquals(dispatch.app.getString(texts[i]), ShadowToast.getTextOfLatestToast());
		}
		// None of the refused cases starts an activity or leaves a session.
		assertNull(shadowOf(logon).getNextStartedActivity());
		assertNull(dispatch.app.getUserInfo().getSessionId());
	}

	@Test
	public void deviceRefusalsLeadToDeviceBinding() {
		// lisi is bound to another device, wangwu to none
		String[] users = { "lisi", "wangwu" };
		int[] texts = { R.string.alert_failed_to_login_not_match_imei, R.string.alert_failed_to_login_not_set_imei };
		for (int i = 0; i < users.length; i++) {
			LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
			// Remembering the latest dialog skips dialogs from the previous round, and the
			// ProgressDialog check skips the log on progress dialog.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			submit(logon, users[i], "123456");
			Dispatch.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
					&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
			AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(dispatch.app.getString(texts[i]), shadowOf(refused).getMessage().toString());
			// The negative button leads to binding; after a 50 ms idle BindDevicesActivity must be
			// started with BUNDLE_JUMP_LOGIN and the log on screen must be finishing.
			refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Dispatch.idle(50);
			Intent bind = Dispatch.nextStarted(logon, BindDevicesActivity.class);
			assertTrue(bind.getBooleanExtra("BUNDLE_JUMP_LOGIN", false));
			assertTrue(logon.isFinishing());
		}
		// Neither refused driver ends up with a session.
		assertNull(dispatch.app.getUserInfo().getSessionId());
	}

	/**
	 * Fills name and password and taps log on without waiting; each caller waits for its own
	 * outcome.
	 */
	private static void submit(LogonActivity logon, String user, String password) {
		((EditText) logon.findViewById(R.id.et_uname)).setText(user);
		((EditText) logon.findViewById(R.id.et_pwd)).setText(password);
		logon.findViewById(R.id.btn_logon).performClick();
	}
}
