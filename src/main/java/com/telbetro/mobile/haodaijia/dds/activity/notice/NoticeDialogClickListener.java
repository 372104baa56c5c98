/*
 * Handles the previous and next links of NoticeDetailActivityDialog, moving its currentIndex
 * within noticeList and calling showNotice. Next on the last notice closes the dialog, depending
 * on formLogin and the app's unread flag.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice;

import android.content.Intent;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class NoticeDialogClickListener implements View.OnClickListener
{
	final NoticeDetailActivityDialog dialog;

	NoticeDialogClickListener(final NoticeDetailActivityDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tv_last:
				// showNotice hides this link at index 0, so the link can only be clicked when the
				// index is above 0.
				dialog.notice = dialog.noticeList.get(--dialog.currentIndex);
				dialog.showNotice();
				break;
			case R.id.tv_next:
				// On the last notice the click closes the dialog; one that came from login leaves
				// only once every notice is read.
				if (dialog.currentIndex + 1 == dialog.noticeList.size())
				{
					if (dialog.formLogin)
					{
						if (dialog.app.hasNewNotices())
						{
							DialogUtils.showMessage(this.dialog, "您还有未阅读的通知，请全部阅读后重新操作");
						}
						else
						{
							// 回到主界面
							Intent intent = new Intent(this.dialog, MainActivity.class);
							this.dialog.startActivity(intent);
							this.dialog.finish();
						}
					}
					else
					{
						this.dialog.finish();
					}
				}
				else
				{
					// The pre-increment moves the dialog's index; the size check above keeps it
					// inside noticeList.
					dialog.notice = dialog.noticeList.get(++dialog.currentIndex);
					dialog.showNotice();
				}
				break;
		}
	}
}
