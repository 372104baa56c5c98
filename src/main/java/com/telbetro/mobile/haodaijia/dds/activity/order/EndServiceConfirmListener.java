package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

/**
 * Ends the service from the meter only when the button code is -5; every other button does nothing.
 */
final class EndServiceConfirmListener implements DialogClickListener {
	/**
	 * submitOrderComplete receives this meter activity.
	 */
	EndServiceConfirmListener(OrderMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int button) {
		switch(button) {
		case -5:
			// The missing break is harmless because the default case is empty.
			OrderMeterActivity.submitOrderComplete(this.activity);
		default:
		}
	}

	final OrderMeterActivity activity;
}
