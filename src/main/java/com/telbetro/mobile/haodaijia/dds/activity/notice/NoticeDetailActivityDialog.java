/*
 * A dialog-style notice reader that copies the app's notices into noticeList on creation and
 * starts at the last one. showNotice marks the shown notice read in the app's own list by matching
 * noticeId, recomputes the app's new-notice flag and fills the views. NoticeDialogClickListener
 * steps currentIndex through noticeList. While the dialog is open, NoticeChangeHandler is the
 * app's data listener: it rebuilds the unread part of noticeList and posts a redraw through
 * handler, and onDestroy removes it. The back key is refused while the app reports unread notices.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.DataChangeListener;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity;
import com.telbetro.mobile.haodaijia.dds.activity.notice.request.NoticeApi;
import com.telbetro.mobile.haodaijia.dds.pojo.NoticeInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

import java.util.ArrayList;
import java.util.List;

public class NoticeDetailActivityDialog extends AbstractBaseFrameActivity
{

	NoticeInfo notice;
	private TextView titleView;
	private TextView fromView;
	private TextView timeView;
	private TextView contentView;
	private TextView prevView;
	private TextView numView;
	private TextView nextView;
	private TextView typeView;
	private Button backButton;
	private Button phoneButton;
	DdsApplication app;
	/**
	 * Read from the BUNDLE_FORMLOGIN intent extra. When true, closing from the last notice goes to
	 * MainActivity and is refused while unread notices remain.
	 */
	boolean formLogin = false;
	int currentIndex = 0;

	/**
	 * Copy of the app's notices taken at creation and later edited by NoticeChangeHandler. The
	 * index and the count shown refer to this list, not to the app's list.
	 */
	List<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();

	/**
	 * Created while the activity is constructed; NoticeChangeHandler posts its redraws through it.
	 */
	Handler handler = new Handler();

	private DataChangeListener noticeChangeListener = new NoticeChangeHandler(this);

	private View.OnClickListener navClickListener = new NoticeDialogClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Requested before super.onCreate, because window features must be requested before the
		// content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		app = (DdsApplication) this.getApplication();
		this.noticeList.addAll(app.getNotices());

		if (this.noticeList.size() > 0)
		{
			// Starts at the last notice: with four notices, currentIndex is 3 and the counter
			// reads 4/4.
			currentIndex = this.noticeList.size() - 1;
			notice = this.noticeList.get(currentIndex);
			titleView = (TextView) findViewById(R.id.tv_notice_title);
			fromView = (TextView) findViewById(R.id.tv_notice_from);
			timeView = (TextView) findViewById(R.id.tv_notice_time);
			contentView = (TextView) findViewById(R.id.tv_notice_content);

			prevView = (TextView) findViewById(R.id.tv_last);
			numView = (TextView) findViewById(R.id.tv_num);
			nextView = (TextView) findViewById(R.id.tv_next);

			typeView = (TextView) this.findViewById(R.id.tv_title);

			Intent intent = getIntent();
			formLogin = intent.getBooleanExtra("BUNDLE_FORMLOGIN", false);

			backButton = (Button) findViewById(R.id.btn_back);
			phoneButton = (Button) findViewById(R.id.btn_phone);
			backButton.setVisibility(View.GONE);
			phoneButton.setVisibility(View.GONE);

			// Registered before the first showNotice, so later notice changes reach this dialog;
			// onDestroy clears it again.
			this.app.setDataListener(this.noticeChangeListener);
			showNotice();

			prevView.setOnClickListener(this.navClickListener);
			nextView.setOnClickListener(this.navClickListener);

			OrderNotifier.getInstance(this).cancelNewNotice();

			super.registerNetworkReceiver();
		}
		else
		{
			DialogUtils.showMessage(NoticeDetailActivityDialog.this, "没有新的通知。");
			app.setHasNewNotices(false);
			finish();
		}
	}

	/**
	 * 显示通知内容
	 */
	final void showNotice()
	{
		// With no notice set, nothing is marked or redrawn.
		if (notice != null)
		{
			if (notice.getReadStatus() == 0)
			{
				notice.setReadStatus(1);
				// Each entry in the app's list with the same noticeId is replaced by this object,
				// so the app's list and noticeList share the read copy.
				for (int i = 0; i < this.app.getNotices().size(); i++)
				{
					if (this.app.getNotices().get(i).getNoticeId().equals(notice.getNoticeId()))
					{
						this.app.getNotices().remove(i);
						this.app.getNotices().add(i, notice);
					}
				}

			}
			// Cleared, then set again on the first unread notice left in the app's list; the back
			// key and the login path both depend on this flag.
			app.setHasNewNotices(false);
			for (NoticeInfo n : this.app.getNotices())
			{
				if (n.getReadStatus() == 0)
				{
					app.setHasNewNotices(true);
					break;
				}
			}

			titleView.setText(notice.getNoticeTitle());
			fromView.setText("来源：" + notice.getCompanyName());
			timeView.setText("时间：" + notice.getPublicTime());
			contentView.setText(Html.fromHtml(notice.getNoticeContent()));
			if (!DataUtils.isEmpty(notice.getNoticeTypeName()))
			{
				typeView.setText(notice.getNoticeTypeName());
			}
			// The count comes from noticeList, so it follows the rebuilds made by
			// NoticeChangeHandler.
			numView.setText((currentIndex + 1) + "/" + this.noticeList.size());

			prevView.setText(Html.fromHtml("<u>上一条</u>"));
			prevView.setVisibility(currentIndex == 0 ? View.GONE : View.VISIBLE);

			// On the last notice the next link is relabelled to close rather than hidden;
			// NoticeDialogClickListener decides what closing does.
			if (currentIndex + 1 == this.noticeList.size())
			{
				nextView.setText(Html.fromHtml("<u>关闭</u>"));
			}
			else
			{
				nextView.setVisibility(View.VISIBLE);
				nextView.setText(Html.fromHtml("<u>下一条</u>"));
			}

			NoticeApi.loadNoticeDetail(NoticeDetailActivityDialog.this, notice.getNoticeId(), new Handler());
		}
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
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		// Detaches the listener so change callbacks no longer reach this activity after it is
		// destroyed.
		this.app.setDataListener(null);

		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		switch (keyCode)
		{
			// With unread notices left, the key is consumed and the dialog stays open. Otherwise
			// the dialog finishes and falls through, so the result comes from the superclass.
			case KeyEvent.KEYCODE_BACK:
				if (this.app.hasNewNotices())
				{
					DialogUtils.showMessage(this, "您还有未阅读的通知，请全部阅读后重新操作");
					result = true;
					return result;
				}
				else
				{
					finish();
				}
				// falls through to the default handling
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return result;
	}

}
