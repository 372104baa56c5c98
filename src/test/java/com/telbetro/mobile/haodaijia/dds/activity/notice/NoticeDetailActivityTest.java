/*
 * Opens a notice from the list screen and steps through the notices in the detail screen, checking
 * the title, the "n/total" counter and the arrows at each end. It also checks that viewing a
 * notice records the driver as a reader on the server and updates the read status in the list's
 * shared static notices.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.widget.BaseListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActivityTest {
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
		// Each test starts logged on, because the notice list loads with the session that logOn
		// sets.
		dispatch.logOn("zhangsan");
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	@Test
	public void tappedNoticeShowsStepsAndIsMarkedRead() throws Exception {
		NoticeMainActivity list = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
		// The list loads asynchronously into the static NoticeMainActivity.notices, which the
		// detail screen also reads; the three notices come from the seed.
		Dispatch.idleUntil(() -> NoticeMainActivity.notices.size() == 3);
		ListView rows = ((BaseListView) list.findViewById(R.id.lv_notice_list)).getListView();
		rows.getAdapter().getView(2, null, rows).performClick(); // the second notice (row 0 is the pull header)
		// nextStarted returns the intent the list fired, so the detail screen opens with exactly
		// what the row put in it.
		Intent intent = Dispatch.nextStarted(list, NoticeDetailActivity.class);

		NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
		TextView title = detail.findViewById(R.id.tv_notice_title), num = detail.findViewById(R.id.tv_num);
		assertEquals("春节服务安排", title.getText().toString()); // notice 1: yesterday's, between today's and last month's
		assertEquals("2/3", num.getText().toString());
		Dispatch.idleUntil(() -> readBy("1").contains("d1"));

		detail.findViewById(R.id.tv_next).performClick();
		assertEquals("安全驾驶提醒", title.getText().toString());
		// On the last of three, the forward arrow is hidden rather than disabled.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_next).getVisibility());
		detail.findViewById(R.id.tv_last).performClick();
		// Two steps back from 3/3 lead to 1/3, the first notice.
		detail.findViewById(R.id.tv_last).performClick();
		assertEquals("计价规则调整", title.getText().toString());
		assertEquals("1/3", num.getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_last).getVisibility());
		Dispatch.idleUntil(() -> readBy("2").contains("d1"));
		// The detail screen changed the shared list entry as well as the server, so index 0
		// (notice 2) now shows read status 1.
		assertEquals(1, NoticeMainActivity.notices.get(0).getReadStatus());
	}

	private String readBy(String noticeId) {
		return NoticeMainActivityTest.readBy(dispatch, noticeId);
	}
}
