package com.telbetro.mobile.haodaijia.dds.activity.user;

import static org.junit.Assert.assertEquals;

import com.telbetro.mobile.haodaijia.dds.Dispatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogonActivityTest {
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
	public void seededDriverLogsOnToTheHomeScreen() {
		dispatch.logOn("zhangsan");
		assertEquals("zhangsan", dispatch.app.getUserInfo().getLoginName());
	}
}
