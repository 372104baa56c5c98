/*
 * Drives the launcher's entrance screen with only the main looper advanced and no dispatch server.
 * One test checks that a failed partner check leaves the app unauthorized and refuses login. The
 * others skip the check and test the server-address dialog and clearing the app's data.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.user.LogonActivity;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The entrance screen as a driver meets it: start from the launcher, server address, clearing the app's data. */
@RunWith(RobolectricTestRunner.class)
public class EntranceActivityTest {

	/**
	 * The app and its default preferences, where the address, authority and saved-login values are
	 * stored.
	 */
	private DdsApplication app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = (DdsApplication) RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/**
	 * Only advances the main looper clock, with no real sleep, so unlike Dispatch.idle it gives
	 * background threads no time.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Opened with key_no_check, as MainActivity does: no partner check, the buttons come at once. */
	private EntranceActivity startWithoutCheck() {
		Intent intent = new Intent(app, EntranceActivity.class).putExtra("key_no_check", true);
		EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class, intent).setup().get();
		// 1500 ms of looper time lets the screen's posted start-up work run before the buttons are
		// used.
		idle(1500);
		return activity;
	}

	@Test
	public void opensFromLauncherAndRefusesLoginWithoutAuthority() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(EntranceActivity.class.getName(), launch.getComponent().getClassName());

		EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class, launch).setup().get();
		// One second after start the partner check goes to its fixed host, which cannot be reached here.
		idle(3000);

		// With the check failed, no authority is stored, and the default false is read back.
		assertFalse(prefs.getBoolean("key_server_authorized", false));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main).getVisibility());
		assertTrue(activity.findViewById(R.id.btn_to_login).isShown());
		assertTrue(activity.findViewById(R.id.btn_to_set_login).isShown());

		activity.findViewById(R.id.btn_to_login).performClick();

		// Login without authority only shows the no-authority toast.
		assertEquals(app.getString(R.string.alert_no_authority), ShadowToast.getTextOfLatestToast());
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Another activity may have started; only a LogonActivity start is ruled out.
		assertTrue(started == null || !LogonActivity.class.getName().equals(started.getComponent().getClassName()));
	}

	@Test
	public void serverAddressDialogSavesTypedAddressAndRefusesEmptyOne() {
		EntranceActivity activity = startWithoutCheck();
		activity.findViewById(R.id.btn_to_set_login).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		EditText address = (EditText) dialog.findViewById(R.id.http_address);

		// Whitespace only counts as empty, so it is refused: the dialog stays open and nothing is
		// saved.
		address.setText("   ");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(app.getString(R.string.alert_http_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertNull(prefs.getString("key_server_address", null));

		address.setText(" dds.company.example:8080/ ");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("http://dds.company.example:8080/", prefs.getString("key_server_address", null));
		assertEquals("http://dds.company.example:8080", app.getAppConfig().getApplicationUrl());
	}

	@Test
	public void clearDataAsksThenClearsTheAppsData() throws Exception {
		// Saved login values and a file in the app's files directory give the clear something to
		// remove.
		prefs.edit().putString("key_sava_uname", "driver01").putBoolean("key_is_sava_pwd", true).commit();
		File saved = new File(app.getFilesDir(), "orderGrab.txt");
		try (FileWriter writer = new FileWriter(saved)) {
			writer.write("1001,1002");
		}
		EntranceActivity activity = startWithoutCheck();

		activity.findViewById(R.id.tv_to_clear).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Asking changes nothing yet.
		assertTrue(saved.exists());
		assertEquals("driver01", prefs.getString("key_sava_uname", null));

		// Only the positive button clears; 100 ms of looper time lets the clear and its toast run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);

		assertFalse(saved.exists());
		assertNull(prefs.getString("key_sava_uname", null));
		// The flag reads false with a default of false, so it was removed or set to false.
		assertFalse(prefs.getBoolean("key_is_sava_pwd", false));
		assertEquals("成功清除程序的数据", ShadowToast.getTextOfLatestToast());
	}
}
