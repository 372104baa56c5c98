package com.telbetro.mobile.haodaijia.dds.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.update.AppUpdater;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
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
	public void opensTrafficAndStartsTheUpdateCheck() throws Exception {
		Field updater = AppUpdater.class.getDeclaredField("instance"); // a singleton: forget one an earlier test made
		updater.setAccessible(true);
		updater.set(null, null);
		// Built only after the singleton is cleared, so its update check starts fresh.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, new Intent(dispatch.app, MoreActivity.class))
				.setup().get();
		ListView menu = more.findViewById(R.id.lv_setting);
		// Row 0 opens the traffic screen and row 1 starts the update check; the indexes follow the
		// menu's order.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		Dispatch.nextStarted(more, NetFlowAvtivity.class);

		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		// The progress dialog shows at once, before any reply arrives.
		Dialog checking = ShadowDialog.getLatestDialog();
		assertTrue(checking instanceof ProgressDialog);
		assertTrue(checking.isShowing());
		Dispatch.idleUntil(() -> !checking.isShowing()); // the update host's reply came back
		assertFalse(checking.isShowing());
	}
}
