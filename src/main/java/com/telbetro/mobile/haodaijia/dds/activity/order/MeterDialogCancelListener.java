/*
 * Cancels the meter activity's in-flight request when the dialog this listener is set on is
 * cancelled.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

final class MeterDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final OrderMeterActivity activity;

	MeterDialogCancelListener(OrderMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.request.cancel();
	}
}
