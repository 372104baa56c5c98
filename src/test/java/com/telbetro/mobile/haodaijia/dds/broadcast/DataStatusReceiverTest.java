/*
 * Checks that the home screen's network tip follows connectivity changes. Dropping the active
 * network and broadcasting CONNECTIVITY_ACTION shows the "unavailable" text, and restoring the
 * network shows the "connected" text. The driver is logged on inside the test, because the home
 * screen starts from the intent logOn returns.
 */
package com.telbetro.mobile.haodaijia.dds.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataStatusReceiverTest {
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
	public void homeScreenShowsTheNetworkGoingAndComingBack() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, dispatch.logOn("zhangsan")).setup().get();
		ConnectivityManager cm = (ConnectivityManager) dispatch.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network so it can be restored after the outage.
		NetworkInfo network = cm.getActiveNetworkInfo();
		TextView tip = main.findViewById(R.id.tv_net_tip);

		// A null active network is how the connectivity shadow reports no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		changed();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_net_tip).getVisibility());
		assertEquals("当前网络不可用，请检查网络设置", tip.getText().toString());

		shadowOf(cm).setActiveNetworkInfo(network);
		changed();
		assertEquals("网络已经正常连接", tip.getText().toString());
	}

	/**
	 * Sends the connectivity broadcast and idles 50 ms so the receiver updates the tip before the
	 * asserts read it.
	 */
	private void changed() {
		dispatch.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Dispatch.idle(50);
	}
}
