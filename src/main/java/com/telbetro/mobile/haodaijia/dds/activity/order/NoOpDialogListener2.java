package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

/**
 * Leaves the dialog with no action.
 */
final class NoOpDialogListener2 implements DialogClickListener {
	final OrderStartingActivity activity;

	NoOpDialogListener2(OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int type) {
	}
}
