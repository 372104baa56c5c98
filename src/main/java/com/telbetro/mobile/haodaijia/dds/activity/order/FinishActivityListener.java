/*
 * Closes the OrderMeterActivity on any dialog click; the which and button codes are ignored, so
 * every button acts the same.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class FinishActivityListener implements DialogClickListener {
	FinishActivityListener(OrderMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int button) {
		this.activity.finish();
	}

	final OrderMeterActivity activity;
}
