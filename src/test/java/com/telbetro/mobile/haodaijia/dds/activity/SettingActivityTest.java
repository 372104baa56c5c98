package com.telbetro.mobile.haodaijia.dds.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.user.EditUserInfoActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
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
	public void opensEachScreenAndClearsDataAfterAsking() throws Exception {
		// Opened from HelpActivity so the frame's setting icon is exercised too; the intent that
		// icon starts builds the settings screen.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.iv_setting).performClick(); // the frame's setting icon
		Intent intent = Dispatch.nextStarted(help, SettingActivity.class);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		ListView menu = setting.findViewById(R.id.lv_setting);
		// Menu rows 0 to 3 in this order; row 4, the clear-data item, is tapped below.
		Class<?>[] screens = { EditUserInfoActivity.class, OnlineTimeActivity.class, BindDevicesActivity.class,
				HelpActivity.class };
		for (int i = 0; i < screens.length; i++) {
			menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			Dispatch.nextStarted(setting, screens[i]);
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dispatch.app);
		// A preference and a file for the clear to remove; both must still be there until the
		// dialog is answered.
		prefs.edit().putString("key_sava_uname", "zhangsan").commit();
		File cached = new File(dispatch.app.getFilesDir(), "orderGrab.txt");
		// createNewFile returns false if the file already exists, so this also proves it is fresh.
		assertTrue(cached.createNewFile());
		menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertTrue(cached.exists()); // nothing is cleared before the answer
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the clearing and its toast run before checking.
		Dispatch.idle(50);
		assertFalse(prefs.contains("key_sava_uname"));
		assertFalse(cached.exists());
		assertEquals("成功清除程序的数据", ShadowToast.getTextOfLatestToast());
	}
}
