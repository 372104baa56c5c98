/*
 * Dialog button handler that does nothing for any button. The activity it stores is never read.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

/**
 * 空弹窗监听器
 */
final class EmptyDialogListener implements DialogClickListener {
	
	private final EntranceActivity activity;
	
	EmptyDialogListener(EntranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(DialogInterface dialog, int id, int which) {
	}

}
