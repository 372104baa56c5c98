/*
 * Dialog button listener that dismisses its dialog whichever button was pressed.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.content.DialogInterface;

/**
 * 关闭对话框的监听器
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
	final LogonActivity activity;
	DismissDialogListener(LogonActivity logonActivity) {
		activity = logonActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
