/*
 * A detail screen that pages through the static NoticeMainActivity.notices list, starting at the
 * static currentIndex that the list screen sets. Each showNotice call marks the shown notice read,
 * recomputes the app's new-notice flag from that list, fills the text views and the previous and
 * next links, and asks NoticeApi for the notice's detail. NoticeDetailClickListener moves
 * currentIndex and the notice field, then calls showNotice again; on the last notice it opens
 * MainActivity instead. With an empty list the screen shows a message, clears the flag and
 * finishes.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity;
import com.telbetro.mobile.haodaijia.dds.activity.notice.request.NoticeApi;
import com.telbetro.mobile.haodaijia.dds.pojo.NoticeInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

public class NoticeDetailActivity extends AbstractBaseFrameActivity
{

	/**
	 * The notice on screen, kept equal to notices.get(currentIndex) by onCreate and the click
	 * listener.
	 */
	NoticeInfo notice;
	private TextView titleView;
	private TextView fromView;
	private TextView timeView;
	private TextView contentView;
	private TextView prevView;
	private TextView numView;
	private TextView nextView;
	private TextView typeView;
	private DdsApplication app;

	private View.OnClickListener navClickListener = new NoticeDetailClickListener(this);

	/**
	 * Static so that the list screen can set it before starting this activity; every instance
	 * shares it.
	 */
	public static int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		app = (DdsApplication) this.getApplication();

		// Starts at the index the list screen set before launching.
		if (NoticeMainActivity.notices.size() > 0)
		{
			// Views are looked up only in this branch, so showNotice must not run when the list is
			// empty.
			notice = NoticeMainActivity.notices.get(currentIndex);
			titleView = (TextView) findViewById(R.id.tv_notice_title);
			fromView = (TextView) findViewById(R.id.tv_notice_from);
			timeView = (TextView) findViewById(R.id.tv_notice_time);
			contentView = (TextView) findViewById(R.id.tv_notice_content);

			prevView = (TextView) findViewById(R.id.tv_last);
			numView = (TextView) findViewById(R.id.tv_num);
			nextView = (TextView) findViewById(R.id.tv_next);

			typeView = (TextView) this.findViewById(R.id.tv_title);

			prevView.setText(Html.fromHtml("<u>上一条</u>"));
			// Hidden as a default here; showNotice then sets the real visibility from
			// currentIndex.
			prevView.setVisibility(View.GONE);

			prevView.setOnClickListener(this.navClickListener);
			nextView.setOnClickListener(this.navClickListener);

			showNotice();
		}
		else
		{
			DialogUtils.showMessage(NoticeDetailActivity.this, "没有新的通知。");
			app.setHasNewNotices(false);
			finish();
		}

	}

	/**
	 * 显示通知内容
	 */
	final void showNotice()
	{
		if (notice.getReadStatus() == 0)
		{
			// Removing and reinserting the same object at currentIndex keeps its position in the
			// shared list while it now carries read status 1.
			notice.setReadStatus(1);
			NoticeMainActivity.notices.remove(currentIndex);
			NoticeMainActivity.notices.add(currentIndex, notice);
		}

		// The flag is cleared, then set again if any notice in the list is still unread. For
		// example, with three notices and only the second unread, the flag ends true.
		app.setHasNewNotices(false);
		for (NoticeInfo n : NoticeMainActivity.notices)
		{
			if (n.getReadStatus() == 0)
			{
				app.setHasNewNotices(true);
				break;
			}
		}

		// The counter is one-based, so index 0 of a five-item list reads 1/5.
		numView.setText(String.valueOf(currentIndex + 1) + "/" + NoticeMainActivity.notices.size());
		titleView.setText(notice.getNoticeTitle());
		fromView.setText("来源：" + notice.getCompanyName());
		timeView.setText("时间：" + notice.getPublicTime());
		contentView.setText(Html.fromHtml(notice.getNoticeContent()));
		if (!DataUtils.isEmpty(notice.getNoticeTypeName()))
		{
			typeView.setText(notice.getNoticeTypeName());
		}

		if (currentIndex == 0)
		{
			prevView.setVisibility(View.GONE);
		}
		else
		{
			prevView.setVisibility(View.VISIBLE);
		}
		// On the last notice the next link is hidden. The listener uses the same index test to
		// decide when to return to MainActivity.
		if (currentIndex + 1 == NoticeMainActivity.notices.size())
		{
			nextView.setVisibility(View.GONE);
		}
		else
		{
			nextView.setVisibility(View.VISIBLE);
			nextView.setText(Html.fromHtml("<u>下一条</u>"));
		}
		// The detail is requested each time a notice is shown, including when a notice is
		// revisited.
		NoticeApi.loadNoticeDetail(NoticeDetailActivity.this, notice.getNoticeId(), new Handler());
	}

	/*
	 * (non-Javadoc)
	 * @see com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity
	 * #getLayoutResId()
	 */
	@Override
	protected final int getLayoutResId()
	{
		return R.layout.notice_detail_layout;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity
	 * #getTitleResId()
	 */
	@Override
	protected final int getTitleResId()
	{
		return R.string.title_notice;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Finishes on back and still passes the key on to the superclass.
				finish();
				break;
			default:
				break;
		}

		return super.onKeyDown(keyCode, event);
	}

}
