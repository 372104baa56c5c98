/*
 * Tests the pop-up for orders placed in the grab pool. An order posted without an IMEI is
 * announced on a location heartbeat, which starts NewGradOrderService. The service shows its
 * dialog with its timer running, and the dialog's button opens the grab list and closes the
 * dialog. The heartbeat comes from NewOrderServiceTest.beat.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderGrabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewGradOrderServiceTest {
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
	public void autoAssignedOrderPopsUpAndOpensTheGrabList() throws Exception {
		// no imei: the order goes to the grab pool and the next heartbeat announces it
		dispatch.post("/dispatch/order", "reservedPlace=East%20Square");
		Intent[] popup = new Intent[1];
		// Each check takes the next started service off the queue, so any other services started
		// meanwhile are passed over until the grab service appears.
		NewOrderServiceTest.beat(dispatch, () -> (popup[0] = shadowOf(dispatch.app).getNextStartedService()) != null
				&& popup[0].getComponent().getClassName().equals(NewGradOrderService.class.getName()));
		// Robolectric only records startService calls, so the service is built from the captured
		// intent and run through onStartCommand with startId 1.
		NewGradOrderService service = Robolectric.buildService(NewGradOrderService.class, popup[0]).create().startCommand(0, 1).get();
		assertTrue(service.gradOrderDialog.isShowing());
		assertTrue(service.timerRunning);
		service.gradOrderDialog.findViewById(R.id.btn_to_new).performClick();
		Intent grab = shadowOf(dispatch.app).getNextStartedActivity();
		assertEquals(OrderGrabActivity.class.getName(), grab.getComponent().getClassName());
		assertFalse(service.gradOrderDialog.isShowing());
	}
}
