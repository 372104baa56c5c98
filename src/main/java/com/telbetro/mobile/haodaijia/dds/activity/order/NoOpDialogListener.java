/*
 * Dialog callback that ignores every button click, for meter-screen dialogs whose buttons need no
 * action.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class NoOpDialogListener implements DialogClickListener {
	NoOpDialogListener(OrderMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int button) {
	}

	final OrderMeterActivity activity;
}
