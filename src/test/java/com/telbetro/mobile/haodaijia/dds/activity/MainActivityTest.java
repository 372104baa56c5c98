package com.telbetro.mobile.haodaijia.dds.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.preference.PreferenceManager;

import com.baidu.mapapi.GeoPoint;
import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.attendance.AttendanceActivity;
import com.telbetro.mobile.haodaijia.dds.activity.map.DriverMapActivity;
import com.telbetro.mobile.haodaijia.dds.activity.notice.NoticeMainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderMainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.user.AccountActivity;
import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;

import java.security.Permission;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The home screen, logged on as lisi, against the running Dispatch server; every test ends with
 * the location overlay cleared and the server stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String LISI = "864000000000002"; // online on the server

	private Dispatch dispatch;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch(LISI);
		main = Robolectric.buildActivity(MainActivity.class, dispatch.logOn("lisi")).setup().get();
		// Lets the log-on's work finish, then drops the starts it made, so each
		// Dispatch.nextStarted sees only what the test itself opened.
		Dispatch.idle(100);
		shadowOf(main).clearNextStartedActivities();
	}

	@After
	public void tearDown() {
		CurrentLocationOverlay.setLocation(null);
		dispatch.stop();
	}

	@Test
	public void tilesOpenTheirScreens() {
		// A known location before any tile is clicked; tearDown sets it back to null so it does
		// not carry into other tests.
		CurrentLocationOverlay.setLocation(new GeoPoint(30259000, 120130000));
		// Tiles and screens pair by index: the n-th tile must open the n-th screen, so both arrays
		// keep the same order and length.
		int[] tiles = { R.id.ll_order, R.id.ll_notice, R.id.ll_account, R.id.ll_postion, R.id.ll_handler,
				R.id.ll_setting, R.id.ll_more };
		Class<?>[] screens = { OrderMainActivity.class, NoticeMainActivity.class, AccountActivity.class,
				DriverMapActivity.class, AttendanceActivity.class, SettingActivity.class, MoreActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			Dispatch.nextStarted(main, screens[i]);
		}
	}

	@Test
	public void onlineToggleChangesTheServerStateAndLocationReporting() throws Exception {
		// lisi starts online, so the first toggle takes him off and the second brings him back;
		// swapping the halves breaks the asserts.
		assertTrue(main.online && reportingScheduled());
		toggle();
		Dispatch.idleUntil(() -> !main.online);
		assertEquals("off", driver().getString("online"));
		assertFalse(reportingScheduled());

		toggle();
		Dispatch.idleUntil(() -> main.online);
		assertEquals("on", driver().getString("online"));
		assertTrue(reportingScheduled());
	}

	@Test
	public void networkTipGoesWhenThePositionComesBack() {
		dispatch.app.sendBroadcast(new Intent("ACTION_CALL_NETWORKUNLINE")); // StatusHandler on lost location
		Dispatch.idle(10);
		assertEquals(View.VISIBLE, main.netTipLayout.getVisibility());
		dispatch.app.sendBroadcast(new Intent("ACTION_CALL_INLINE")); // and on its recovery
		Dispatch.idle(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.GONE, main.netTipLayout.getVisibility());
	}

	@Test
	public void exitLogsOutOnTheServerAndEnds() throws Exception {
		main.findViewById(R.id.ll_exit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		SecurityManager before = System.getSecurityManager();
		// System.exit would end the test JVM; this manager turns it into a SecurityException
		// carrying the status and allows every other permission.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		SecurityException exit = null;
		try {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The condition never holds, so this idles until the exit call throws.
			Dispatch.idleUntil(() -> false);
		} catch (SecurityException e) {
			exit = e;
		} finally {
			// Put back even when no exit came, so later tests run under the previous manager.
			System.setSecurityManager(before);
		}
		assertNotNull("the app did not end", exit);
		assertEquals("exit 0", exit.getMessage());
		assertTrue(main.isFinishing());
		// The saved user is overwritten with an empty string, not removed.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(dispatch.app).getString("app_save_user", null));
		assertEquals("off", driver().getString("online")); // logged out: the server sets the driver offline
	}

	private void toggle() {
		main.findViewById(R.id.btn_online).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Reporting counts as scheduled when any alarm's PendingIntent carries the sending-location
	 * action; alarms without a PendingIntent are skipped.
	 */
	private boolean reportingScheduled() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) dispatch.app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarm.operation != null && "com.dds.cdsa.action.sending.location"
					.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return true;
		}
		return false;
	}

	/**
	 * lisi's record as the server holds it, not as the app shows it.
	 */
	private JSONObject driver() throws Exception {
		return dispatch.get("/dispatch/driver?imei=" + LISI);
	}
}
