/*
 * The notice list screen. It requests all notices through NoticeApi on creation and on each new
 * intent, and NoticeMainHandler fills the static notices list and builds the adapter. Paging and
 * refresh go through BaseListView, with results arriving in onResult and merged on the handler's
 * thread by NoticeResultUpdater. A row click stores the chosen index in
 * NoticeDetailActivity.currentIndex and starts that screen, which reads the same static list.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity;
import com.telbetro.mobile.haodaijia.dds.activity.notice.request.NoticeApi;
import com.telbetro.mobile.haodaijia.dds.pojo.NoticeInfo;
import com.telbetro.mobile.haodaijia.dds.widget.BaseListView;
import com.telbetro.mobile.haodaijia.dds.widget.PageListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoticeMainActivity extends AbstractBaseFrameActivity implements AdapterView.OnItemClickListener,
		PageListener
{

	/**
	 * Static, and shared with the detail screen and the result handlers, so it outlives any one
	 * instance of this activity.
	 */
	public static List<NoticeInfo> notices = new ArrayList<NoticeInfo>();
	DdsApplication app;
	BaseListView listView;
	NoticeListAdapter adapter;
	Gson gson;

	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, so its messages and
	 * posted runnables run there.
	 */
	private Handler handler = new NoticeMainHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.app = (DdsApplication) this.getApplication();
		this.listView = (BaseListView) this.findViewById(R.id.lv_notice_list);

		this.listView.setPageListener(this);
		this.listView.setOnItemClickListener(this);
		// Shows loading until NoticeMainHandler replaces it with the adapter or a message.
		this.listView.getListView().showLoading();
		gson = new Gson();
		NoticeApi.loadAllNotices(NoticeMainActivity.this, handler);

		super.registerNetworkReceiver();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		// Empties the app's notice list on exit and leaves the static notices list as it is.
		this.app.getNotices().clear();
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity#getLayoutResId()
	 */
	@Override
	protected final int getLayoutResId()
	{
		return R.layout.notice_main_layout;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity#getTitleResId()
	 */
	@Override
	protected final int getTitleResId()
	{
		return R.string.title_notice;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position is one ahead of the list index: position 1 opens notices[0], and position
		// notices.size() opens the last notice.
		if (position <= notices.size())
		{
			NoticeDetailActivity.currentIndex = position - 1;
			Intent intent = new Intent(this, NoticeDetailActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public final void onResult(int responseCode, int type, final JSONObject json)
	{
		// Posting runs the merge and the redraw on the handler's thread instead of inside this
		// callback.
		this.handler.post(new NoticeResultUpdater(this, responseCode, type, json));
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.telbetro.mobile.haodaijia.dds.widget.PageListener#onLoadMore()
	 */
	@Override
	public final void onLoadMore()
	{
		// Paging and refresh both use the /m/notice/info path under the configured application
		// URL.
		StringBuilder url = new StringBuilder(app.getAppConfig().getApplicationUrl()).append(
				"/m/notice/info");
		listView.loadPage(url.toString(), "pageNo", "more");
	}

	/*
	 * (non-Javadoc)
	 * @see com.telbetro.mobile.haodaijia.dds.widget.PageListener#onRefresh()
	 */
	@Override
	public final void onRefresh()
	{
		StringBuilder url = new StringBuilder(app.getAppConfig().getApplicationUrl()).append(
				"/m/notice/info");
		listView.loadUrl(url.toString());
	}

	@Override
	protected void onResume()
	{
		try
		{
			// adapter stays null until a load returns at least one notice. The redraw shows
			// read-state changes that the detail screen made in the shared list.
			if (this.adapter != null)
			{
				this.adapter.notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Reloads the full list each time the activity receives a new intent.
		NoticeApi.loadAllNotices(NoticeMainActivity.this, handler);
		super.onNewIntent(intent);
	}

}
