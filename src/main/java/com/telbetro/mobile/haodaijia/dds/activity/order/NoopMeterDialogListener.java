/*
 * Dialog button handler with an empty body, so the button runs no action of its own; the meter
 * activity reference it holds is never read.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class NoopMeterDialogListener implements DialogClickListener {
	
	final OrderMeterActivity activity;

	NoopMeterDialogListener(OrderMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int selection) {
		// do nothing.
	}
}
