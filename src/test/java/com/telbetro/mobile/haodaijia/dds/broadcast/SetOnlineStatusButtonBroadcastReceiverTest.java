package com.telbetro.mobile.haodaijia.dds.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.service.SendingLocationService;
import com.telbetro.mobile.haodaijia.dds.service.SessiongTimeOutService;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetOnlineStatusButtonBroadcastReceiverTest {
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
	public void lostSessionAsksTheDriverAndLogOnEndsIt() {
		OrderNotifier notifier = OrderNotifier.getInstance(dispatch.app);
		notifier.setNotifyEnabled(true);
		broadcast("ACTION_CALL_SESSIONTIMEOUT_LOSTLOCATION");
		assertEquals(SessiongTimeOutService.class.getName(),
				shadowOf(dispatch.app).getNextStartedService().getComponent().getClassName());
		assertFalse(notifier.isNotifyEnabled());
		assertEquals(SendingLocationService.class.getName(), // location reporting ends
				shadowOf(dispatch.app).getNextStoppedService().getComponent().getClassName());

		broadcast("ACTION_CALL_INLINE");
		assertEquals(SessiongTimeOutService.class.getName(),
				shadowOf(dispatch.app).getNextStoppedService().getComponent().getClassName());
		assertTrue(notifier.isNotifyEnabled());
	}

	/** Sends the action as the app's senders do (AutoReloginHandler, service LoginResultHandler). */
	private void broadcast(String action) {
		Intent intent = new Intent(action);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		dispatch.app.sendBroadcast(intent);
		Dispatch.idle(50);
	}
}
