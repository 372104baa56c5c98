/*
 * Drives the notice pop-up dialog under Robolectric against a Dispatch server seeded with
 * zhangsan's notices. The first test opens it the way the home screen does after log on, and
 * checks that the dialog will not close until each unread notice has been shown, since showing one
 * marks it read on the server. The second test opens it from the notice list and checks that the
 * count holds when the notices change. Each test gets its own Dispatch, which tearDown stops.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;
import com.telbetro.mobile.haodaijia.dds.pojo.NoticeInfo;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActivityDialogTest {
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
	public void newNoticesAfterLogOnAreSteppedThroughUntilAllRead() {
		Intent home = dispatch.logOn("zhangsan");
		assertTrue(home.getBooleanExtra("BUNDLE_FORMLOGIN", false));
		assertEquals(2, dispatch.app.getNotices().size()); // notices 2 and 1 are unread for zhangsan
		assertTrue(dispatch.app.hasNewNotices()); // what the home screen reads to open the pop-up

		Intent intent = new Intent(dispatch.app, NoticeDetailActivityDialog.class).putExtra("BUNDLE_FORMLOGIN", true);
		// setup() runs create, start and resume, so the first notice is already bound when the
		// views below are read.
		NoticeDetailActivityDialog dialog = Robolectric.buildActivity(NoticeDetailActivityDialog.class, intent).setup().get();
		TextView title = dialog.findViewById(R.id.tv_notice_title), num = dialog.findViewById(R.id.tv_num);
		TextView next = dialog.findViewById(R.id.tv_next);
		assertEquals("春节服务安排", title.getText().toString());
		// The dialog opens on position 2 of 2, which is notice 1; tv_last steps back to position
		// 1.
		assertEquals("2/2", num.getText().toString());
		// Marking a notice read happens in the background, so the test polls the server until d1
		// is among its readers.
		Dispatch.idleUntil(() -> readBy("1").contains("d1"));

		next.performClick(); // "close" while notice 2 is unread
		assertEquals("您还有未阅读的通知，请全部阅读后重新操作", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());

		dialog.findViewById(R.id.tv_last).performClick();
		assertEquals("计价规则调整", title.getText().toString());
		Dispatch.idleUntil(() -> readBy("2").contains("d1"));
		// The first click moves forward to 2/2. With both notices now read, the second click
		// closes the dialog and starts the home screen.
		next.performClick();
		next.performClick();
		Dispatch.nextStarted(dialog, MainActivity.class);
		assertTrue(dialog.isFinishing());
		assertFalse(dispatch.app.hasNewNotices());
	}

	@Test
	public void openedFromTheListItKeepsOneCopyOfEachNoticeAndClosesOnTheLast() {
		dispatch.logOn("zhangsan");
		// Without the BUNDLE_FORMLOGIN extra, the dialog acts as it does when opened from the
		// list, not after log on.
		NoticeDetailActivityDialog dialog = Robolectric.buildActivity(NoticeDetailActivityDialog.class,
				new Intent(dispatch.app, NoticeDetailActivityDialog.class)).setup().get();
		dispatch.app.addNotices(new ArrayList<NoticeInfo>()); // the notices change while the read one shows
		Dispatch.idle(10);
		// Adding an empty batch must not duplicate what is shown, so the count stays at two.
		assertEquals("2/2", ((TextView) dialog.findViewById(R.id.tv_num)).getText().toString());
		// On the last notice, a list-opened dialog closes at once.
		dialog.findViewById(R.id.tv_next).performClick();
		assertTrue(dialog.isFinishing());
	}

	/**
	 * Delegates to the shared helper so that all three notice tests read the reader list the same
	 * way.
	 */
	private String readBy(String noticeId) {
		return NoticeMainActivityTest.readBy(dispatch, noticeId);
	}
}
