/*
 * Checks that a boot broadcast logs the driver on with the name and password saved in default
 * preferences, with no screen open. setUp starts the harness without logging on, so any session
 * can only come from the boot path.
 */
package com.telbetro.mobile.haodaijia.dds.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telbetro.mobile.haodaijia.dds.Dispatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {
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
	public void logsOnAfterBootWithTheSavedPassword() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dispatch.app);
		// The keys the remember option uses; commit writes them synchronously, before the
		// broadcast is sent.
		prefs.edit().putBoolean("key_is_sava_pwd", true).putString("key_sava_uname", "zhangsan")
				.putString("key_sava_upwd", "123456").commit();
		dispatch.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The session id stays null until the boot log on has finished.
		Dispatch.idleUntil(() -> dispatch.app.getUserInfo().getSessionId() != null);
		assertEquals("zhangsan", dispatch.app.getUserInfo().getLoginName());
		// The boot path also sets isFirestStart to true.
		assertTrue(prefs.getBoolean("isFirestStart", false));
		// the server knows the new session
		assertTrue(dispatch.get("/m/order/driverorder?imei=" + Dispatch.IMEI).toString().contains("completedOrder"));
	}
}
