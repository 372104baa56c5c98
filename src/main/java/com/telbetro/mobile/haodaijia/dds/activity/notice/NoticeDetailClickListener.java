/*
 * Handles the previous and next links of NoticeDetailActivity. It moves the shared static
 * currentIndex, sets the activity's notice and redraws; next on the last notice opens MainActivity
 * and finishes the detail screen.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice;

import android.content.Intent;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;

final class NoticeDetailClickListener implements View.OnClickListener
{
	final NoticeDetailActivity activity;

	NoticeDetailClickListener(final NoticeDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tv_last:
				// The pre-decrement updates the shared index before the lookup; showNotice hides
				// this link at index 0.
				activity.notice = NoticeMainActivity.notices.get(--NoticeDetailActivity.currentIndex);
				activity.showNotice();
				break;
			case R.id.tv_next:
				if (NoticeDetailActivity.currentIndex + 1 == NoticeMainActivity.notices.size())
				{
					// 回到主界面
					Intent intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
				else
				{
					// The pre-increment moves the shared index. The size check above keeps it
					// inside the list.
					activity.notice = NoticeMainActivity.notices.get(++NoticeDetailActivity.currentIndex);
					activity.showNotice();
				}
				break;
		}
	}
}
