/*
 * Tests the password change screen against the seeded server. A valid change finishes the screen
 * and is stored, and a later automatic log on succeeds with the new password. An empty old
 * password, a mismatched repeat and a wrong old password each give their toast and leave the
 * stored password unchanged. setUp logs on zhangsan and opens a fresh screen for each test.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {
	private Dispatch dispatch;
	private EditUserInfoActivity screen;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
		// The intent is built on dispatch.app, so the screen runs inside the harness's
		// application.
		screen = Robolectric.buildActivity(EditUserInfoActivity.class, new Intent(dispatch.app, EditUserInfoActivity.class))
				.setup().get();
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	@Test
	public void newPasswordIsCheckedAndKeptOnTheServer() {
		// 123456 is zhangsan's seeded password, as the other test's last check confirms.
		submit("123456", "654321", "654321");
		Dispatch.idleUntil(screen::isFinishing);
		assertEquals(screen.getString(R.string.alert_success_to_set_pwd), ShadowToast.getTextOfLatestToast());
		assertTrue(dispatch.driver().contains("\"password\":\"654321\""));
		// not remembered, yet the next session timeout logs on again with the new password
		dispatch.app.sendBroadcast(new Intent("keep_login_status"));
		// The broadcast starts an automatic log on; an ACTION_CALL_INLINE broadcast afterwards
		// shows it succeeded, which needs 654321 now that the server holds it.
		Dispatch.idleUntil(() -> shadowOf(dispatch.app).getBroadcastIntents().stream().anyMatch(i -> "ACTION_CALL_INLINE".equals(i.getAction())));
	}

	@Test
	public void wrongOldEmptyFieldAndMismatchedRepeatGetTheAppsAnswers() {
		// Answered by a local check at once, without waiting for the server.
		submit("", "654321", "654321");
		assertEquals(screen.getString(R.string.alert_no_upwd), ShadowToast.getTextOfLatestToast());
		// New and repeat differ in one digit.
		submit("123456", "654321", "654322");
		assertEquals(screen.getString(R.string.alert_no_new_repwd), ShadowToast.getTextOfLatestToast());
		// A wrong old password only fails at the server, so the toast is awaited instead of read
		// at once.
		submit("000000", "654321", "654321");
		Dispatch.idleUntil(() -> screen.getString(R.string.alert_updata_pwd_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertTrue(dispatch.driver().contains("\"password\":\"123456\""));
	}

	/**
	 * Fills the three fields and taps OK, then idles the main looper 50 ms so local checks and
	 * their toasts run.
	 */
	private void submit(String old, String fresh, String repeat) {
		((EditText) screen.findViewById(R.id.et_oldpwd)).setText(old);
		((EditText) screen.findViewById(R.id.et_newpwd)).setText(fresh);
		((EditText) screen.findViewById(R.id.et_new_repwd)).setText(repeat);
		screen.findViewById(R.id.btn_to_Ok).performClick();
		Dispatch.idle(50);
	}
}
