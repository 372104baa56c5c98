/*
 * Tests the notice list: first-page load, the "more" footer for the next page, pull-down refresh
 * that puts new notices on top, and the message shown when loading fails. Notices are posted to
 * the Dispatch server through its HTTP API before the screen loads. The static readBy helper is
 * also used by the two detail tests to ask the server which drivers have read a notice.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.widget.BaseListView;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeMainActivityTest {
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
	public void listLoadsPagesMoreAtTheEndAndNewOnPull() throws Exception {
		// The eleven notices get publish times on days 11 to 21 of one month, so "Old 1" is the
		// oldest. Together with the three seeded notices that makes 14.
		for (int i = 1; i <= 11; i++) postNotice("Old " + i, "2020-01-" + (10 + i) + " 09:00");
		NoticeMainActivity list = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
		ListView rows = ((BaseListView) list.findViewById(R.id.lv_notice_list)).getListView();
		// The first page stops at 10 of the 14.
		Dispatch.idleUntil(() -> NoticeMainActivity.notices.size() == 10);
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(10 + 2, rows.getAdapter().getCount()); // with the pull header and the "more" footer
		View footer = footerText(rows);
		assertEquals(View.VISIBLE, footer.getVisibility());

		// The second page brings the other four. The oldest notice ends up last, at index 13, and
		// the footer hides because nothing is left.
		footer.performClick();
		Dispatch.idleUntil(() -> NoticeMainActivity.notices.size() == 14);
		assertEquals("Old 1", NoticeMainActivity.notices.get(13).getNoticeTitle());
		assertEquals(View.GONE, footer.getVisibility());

		// The empty publish time is URL-encoded to nothing, and whatever the server does with it,
		// the notice still comes first after the pull.
		postNotice("Fresh", "");
		pullDown(rows);
		Dispatch.idleUntil(() -> NoticeMainActivity.notices.size() == 15);
		assertEquals("Fresh", NoticeMainActivity.notices.get(0).getNoticeTitle());
	}

	@Test
	public void failedLoadShowsTheMessage() {
		// Replacing the session makes the server reject the list request, so the screen falls back
		// to its message view.
		dispatch.app.getUserInfo().setSessionId("JSESSIONID=0");
		NoticeMainActivity list = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
		TextView message = list.findViewById(R.id.tv_loading);
		Dispatch.idleUntil(() -> message.getText().toString().contains("登录"));
		assertEquals(View.VISIBLE, message.getVisibility());
		// The message and the list are shown alternately: on failure the list is hidden.
		assertEquals(View.GONE, ((BaseListView) list.findViewById(R.id.lv_notice_list)).getListView().getVisibility());
	}

	private static View footerText(ListView rows) {
		// The footer is the adapter's last row, and its first child is the clickable text whose
		// visibility the test checks.
		return ((ViewGroup) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows)).getChildAt(0);
	}

	private static void pullDown(ListView rows) {
		// Every event shares one timestamp. The drag goes from y 10 down to 600 in two moves, far
		// enough for the header to trigger a refresh on release.
		long t = SystemClock.uptimeMillis();
		int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_MOVE, 600 },
				{ MotionEvent.ACTION_UP, 600 } };
		// Events go straight to onTouchEvent on the inner ListView, not through dispatch, so
		// nothing intercepts them.
		for (int[] m : moves) rows.onTouchEvent(MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
	}

	private void postNotice(String title, String time) throws Exception {
		dispatch.post("/dispatch/notice", "noticeTitle=" + URLEncoder.encode(title, "UTF-8") + "&noticeContent=text&publicTime="
				+ URLEncoder.encode(time, "UTF-8"));
	}

	/** The ids of the drivers who read the notice, as the server keeps them. */
	static String readBy(Dispatch dispatch, String noticeId) {
		try {
			String body = dispatch.get("/dispatch/notice?noticeId=" + noticeId).toString();
			// indexOf returns -1 if the body has no readBy field, and substring then throws. The
			// catch below turns that into a test failure.
			return body.substring(body.indexOf("readBy"));
		} catch (Exception e) {
			// Wraps any request or parse failure as an AssertionError, so callers can use this
			// inside idleUntil lambdas that take no checked exceptions.
			throw new AssertionError(e);
		}
	}
}
