/*
 * Dialog button handler that closes the meter activity whichever button or selection was pressed;
 * the dialog, which and selection arguments are ignored.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class ExitMeterConfirmListener implements DialogClickListener {
	
	final OrderMeterActivity activity;

	ExitMeterConfirmListener(OrderMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int selection) {
		activity.finish();
	}
}
