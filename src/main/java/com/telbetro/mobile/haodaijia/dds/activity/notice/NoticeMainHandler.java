/*
 * Handles results of NoticeMainActivity's full notice load. Message what 2 shows an error text in
 * the list view, taken from msg.obj when that is not empty. Message what 1 carries a JSONObject:
 * its parsed notices replace the static notices list, and its more flag sets whether more pages
 * exist. Any other code is ignored.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.activity.notice.request.NoticeApi;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import org.json.JSONObject;

/**
 * 通知主界面处理器。
 * 
 */
final class NoticeMainHandler extends Handler
{
	final NoticeMainActivity activity;

	NoticeMainHandler(final NoticeMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 2:
				String errorMessage = "网络连接失败,请稍后重试!";
				if (!DataUtils.isEmpty(msg.obj))
				{
					errorMessage = msg.obj.toString();
				}

				activity.listView.showMessage(errorMessage);
				break;
			case 1:
				try
				{
					JSONObject json = (JSONObject) msg.obj;
					// If parsing throws after this clear, the list stays empty and the else branch
					// below shows the no-notices message.
					NoticeMainActivity.notices.clear();
					NoticeMainActivity.notices.addAll(NoticeApi.parseNotices(json, activity.gson));
					// The app's own notice list is emptied on each full load as well.
					activity.app.getNotices().clear();
					activity.listView.getListView().setHasMore(json.optBoolean("more"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if (NoticeMainActivity.notices != null && NoticeMainActivity.notices.size() > 0)
				{
					// A new adapter is built on each full load instead of the old one being
					// notified.
					activity.adapter = new NoticeListAdapter(activity, activity);
					activity.listView.setAdapter(activity.adapter);
					activity.listView.setVisibility(View.VISIBLE);
				}
				else
				{
					activity.listView.showMessage("没有通知信息");
				}
				break;
			default:
				break;
		}
	}
}
