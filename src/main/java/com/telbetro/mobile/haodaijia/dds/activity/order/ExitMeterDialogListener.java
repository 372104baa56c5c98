/*
 * Closes the meter activity on any button of the dialog it is set on; the dialog, button and
 * selection arguments are not read.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class ExitMeterDialogListener implements DialogClickListener {
	
	final OrderMeterActivity activity;

	ExitMeterDialogListener(OrderMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int selection) {
		activity.finish();
	}
}
