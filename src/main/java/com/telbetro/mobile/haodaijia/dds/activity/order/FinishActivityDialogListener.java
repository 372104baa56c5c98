/*
 * Dialog listener that finishes its OrderStartingActivity on any button type, closing the screen.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class FinishActivityDialogListener implements DialogClickListener {

	final OrderStartingActivity activity;

	FinishActivityDialogListener(OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int type) {
		this.activity.finish();
	}
}
