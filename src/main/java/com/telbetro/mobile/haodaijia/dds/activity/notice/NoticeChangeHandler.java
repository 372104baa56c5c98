package com.telbetro.mobile.haodaijia.dds.activity.notice;

import com.telbetro.mobile.haodaijia.dds.DataChangeListener;
import com.telbetro.mobile.haodaijia.dds.pojo.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用{@link DataChangeListener}事件处理器。
 * 
 */
final class NoticeChangeHandler implements DataChangeListener
{
	final NoticeDetailActivityDialog dialog;

	NoticeChangeHandler(final NoticeDetailActivityDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Drops unread notices from the snapshot, then appends the app's current unread ones. Read ones
	 * stay, and the app's copies of unread ones are added. The redraw is posted to the UI thread.
	 */
	@Override
	public final void onNoticesChanged()
	{
		List<NoticeInfo> list = new ArrayList<NoticeInfo>();
		for (NoticeInfo n : this.dialog.noticeList)
		{
			if (n.getReadStatus() == 0)
			{
				list.add(n);
			}
		}
		this.dialog.noticeList.removeAll(list);
		for (NoticeInfo n : this.dialog.app.getNotices())
		{
			if (n.getReadStatus() == 0)
			{
				this.dialog.noticeList.add(n);
			}
		}
		this.dialog.handler.post(new DialogRefreshTask(this));
	}
}
