/*
 * Runnable posted by NoticeChangeHandler through the dialog's handler to redraw the dialog's
 * current notice.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice;

final class DialogRefreshTask implements Runnable
{
	final NoticeChangeHandler listener;

	DialogRefreshTask(final NoticeChangeHandler listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.dialog.showNotice();
	}
}
