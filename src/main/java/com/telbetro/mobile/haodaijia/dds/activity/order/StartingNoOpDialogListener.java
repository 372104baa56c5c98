package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

/**
 * Dialog listener for OrderStartingActivity whose click does nothing, for dialogs that need a
 * listener but no action.
 */
final class StartingNoOpDialogListener implements DialogClickListener {
	final OrderStartingActivity activity;

	StartingNoOpDialogListener(OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int type) {
	}
}
