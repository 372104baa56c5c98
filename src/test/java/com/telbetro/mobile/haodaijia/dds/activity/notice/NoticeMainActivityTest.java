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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
		for (int i = 1; i <= 11; i++) postNotice(dispatch.url, "Old " + i, "2020-01-" + (10 + i) + " 09:00");
		NoticeMainActivity list = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
		ListView rows = ((BaseListView) list.findViewById(R.id.lv_notice_list)).getListView();
		Dispatch.idleUntil(() -> NoticeMainActivity.notices.size() == 10);
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(10 + 2, rows.getAdapter().getCount()); // with the pull header and the "more" footer
		View footer = footerText(rows);
		assertEquals(View.VISIBLE, footer.getVisibility());

		footer.performClick();
		Dispatch.idleUntil(() -> NoticeMainActivity.notices.size() == 14);
		assertEquals("Old 1", NoticeMainActivity.notices.get(13).getNoticeTitle());
		assertEquals(View.GONE, footer.getVisibility());

		postNotice(dispatch.url, "Fresh", "");
		pullDown(rows);
		Dispatch.idleUntil(() -> NoticeMainActivity.notices.size() == 15);
		assertEquals("Fresh", NoticeMainActivity.notices.get(0).getNoticeTitle());
	}

	@Test
	public void failedLoadShowsTheMessage() {
		dispatch.app.getUserInfo().setSessionId("JSESSIONID=0");
		NoticeMainActivity list = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
		TextView message = list.findViewById(R.id.tv_loading);
		Dispatch.idleUntil(() -> message.getText().toString().contains("登录"));
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(View.GONE, ((BaseListView) list.findViewById(R.id.lv_notice_list)).getListView().getVisibility());
	}

	private static View footerText(ListView rows) {
		return ((ViewGroup) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows)).getChildAt(0);
	}

	private static void pullDown(ListView rows) {
		long t = SystemClock.uptimeMillis();
		int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_MOVE, 600 },
				{ MotionEvent.ACTION_UP, 600 } };
		for (int[] m : moves) rows.onTouchEvent(MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
	}

	static void postNotice(String url, String title, String time) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url + "/dispatch/notice").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("noticeTitle=" + URLEncoder.encode(title, "UTF-8") + "&noticeContent=text&publicTime="
					+ URLEncoder.encode(time, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	/** The ids of the drivers who read the notice, as the server keeps them. */
	static String readBy(String url, String noticeId) {
		try (InputStream in = new URL(url + "/dispatch/notice?noticeId=" + noticeId).openStream()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return body.substring(body.indexOf("readBy"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
