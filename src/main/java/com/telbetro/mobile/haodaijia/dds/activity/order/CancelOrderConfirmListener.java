/*
 * Dialog listener that cancels the activity's currentOrder through
 * OrderReceiveActivity_new.cancelOrder when the button type is -5.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class CancelOrderConfirmListener implements DialogClickListener {

	final OrderReceiveActivity_new activity;

	CancelOrderConfirmListener(OrderReceiveActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int type) {
		switch (type) {
		// Any other type falls through and does nothing.
		case -5:
			OrderReceiveActivity_new.cancelOrder(
					this.activity, this.activity.currentOrder);
			break;
		}
	}
}
