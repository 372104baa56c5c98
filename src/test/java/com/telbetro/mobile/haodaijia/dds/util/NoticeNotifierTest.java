/*
 * Checks that SendingLocationService posts notification 64330 when its heartbeat finds notices the
 * app does not hold yet, and that tapping it opens NoticeMainActivity. The app's notice list is
 * emptied first, and the shadow ActivityManager reports MainActivity on top, so the notices count
 * as new while the app runs. Fifteen start commands then reach the tick that fetches notices.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.notice.NoticeMainActivity;
import com.telbetro.mobile.haodaijia.dds.service.SendingLocationService;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NoticeNotifierTest {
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
	public void newNoticeFoundByTheServicePutsUpTheAlertThatOpensTheList() throws Exception {
		dispatch.app.getNotices().clear(); // notices 2 and 1, unread, are found anew while the app runs
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(dispatch.app, MainActivity.class);
		// A single running task whose top activity is MainActivity.
		shadowOf((ActivityManager) dispatch.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		NotificationManager manager = (NotificationManager) dispatch.app.getSystemService(Context.NOTIFICATION_SERVICE);

		ServiceController<SendingLocationService> service = Robolectric.buildService(SendingLocationService.class).create();
		// Start ids run from 1 to 15; fewer calls would never reach the tick that fetches notices.
		for (int tick = 1; tick <= 15; tick++) service.startCommand(0, tick); // the heartbeat asks for new notices every 15th tick
		Dispatch.idleUntil(() -> shadowOf(manager).getNotification(64330) != null);

		// The emptied list is refilled with exactly the two notices fetched.
		assertEquals(2, dispatch.app.getNotices().size());
		Notification alert = shadowOf(manager).getNotification(64330);
		// The notification's PendingIntent must wrap an intent aimed at NoticeMainActivity.
		assertEquals(NoticeMainActivity.class.getName(),
				shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
		service.destroy();
	}
}
