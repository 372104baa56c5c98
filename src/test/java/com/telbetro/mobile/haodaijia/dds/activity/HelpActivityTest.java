/*
 * Logs the seeded driver on, then opens the help screen. The topic list must hold exactly three
 * titles in the expected order. Clicking each topic must start HelpContextActivity, and that
 * screen must show the topic's title and text.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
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
	public void eachTopicOpensItsText() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent(dispatch.app, HelpActivity.class))
				.setup().get();
		ListView topics = help.findViewById(R.id.lv_help);
		// Each row pairs a topic's title string with its text string, in list order.
		int[][] expected = { { R.string.title_postion, R.string.help_txt_postion },
				{ R.string.btn_title_updatepwd, R.string.help_txt_update },
				{ R.string.btn_title_flownet, R.string.help_txt_netflow } };
		// Exact count, so an extra or missing topic fails before the loop.
		assertEquals(expected.length, topics.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(help.getString(expected[i][0]), topics.getAdapter().getItem(i));
			// A fresh row view is built for each position; the position is also passed as the item
			// id.
			topics.performItemClick(topics.getAdapter().getView(i, null, topics), i, i);
			// Pops the intent this click started, so each loop pass reads only its own topic's
			// intent.
			Intent intent = Dispatch.nextStarted(help, HelpContextActivity.class);
			HelpContextActivity topic = Robolectric.buildActivity(HelpContextActivity.class, intent).setup().get();
			assertEquals(help.getString(expected[i][0]), ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
			assertEquals(help.getString(expected[i][1]), ((TextView) topic.findViewById(R.id.tv_contxet)).getText().toString());
		}
	}
}
