/*
 * Runs on NoticeMainActivity's handler to merge a paged or refreshed result into the static
 * notices list, then redraws the adapter. Only a statusCode of 200 is merged. With pageType 101,
 * parsed notices are appended as they are; with any other type, each notice whose noticeId is not
 * already present is inserted at the front.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice;

import com.telbetro.mobile.haodaijia.dds.activity.notice.request.NoticeApi;
import com.telbetro.mobile.haodaijia.dds.pojo.NoticeInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 数据返回处理器。
 * 
 */
final class NoticeResultUpdater implements Runnable
{

	private final int statusCode;
	private final int pageType;
	private final JSONObject json;
	final NoticeMainActivity activity;

	NoticeResultUpdater(final NoticeMainActivity activity, final int statusCode, final int pageType,
			final JSONObject json)
	{
		this.activity = activity;
		this.statusCode = statusCode;
		this.pageType = pageType;
		this.json = json;
	}

	@Override
	public final void run()
	{
		if (this.statusCode == 200)
		{
			try
			{
				if (this.pageType == 101)
				{
					NoticeMainActivity.notices.addAll(NoticeApi.parseNotices(this.json, activity.gson));
				}
				else
				{
					List<NoticeInfo> list = NoticeApi.parseNotices(this.json, activity.gson);

					// Each new notice goes to index 0 in turn, so new items A then B end up as B,
					// A, followed by the old list. Existing IDs are found by a full scan using
					// equals.
					for (int i = 0; i < list.size(); i++)
					{
						NoticeInfo inf = list.get(i);
						boolean exists = false;
						for (int j = 0; j < NoticeMainActivity.notices.size(); j++)
						{
							if (NoticeMainActivity.notices.get(j).getNoticeId()
									.equals(inf.getNoticeId()))
							{
								exists = true;
							}
						}

						if (!exists)
						{
							NoticeMainActivity.notices.add(0, inf);
						}
					}
				}
			}
			catch (Exception e)
			{
				// A parse failure skips the rest of the merge, but the redraw below still runs.
				e.printStackTrace();
			}
		}

		// Redraws whenever an adapter exists, whatever the status.
		if (this.activity.adapter != null)
		{
			this.activity.adapter.notifyDataSetChanged();
		}
	}
}
