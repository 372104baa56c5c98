/*
 * Dialog listener that rejects the activity's currentOrder through
 * OrderReceiveActivity_new.rejectOrder when the button type is -5.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class RejectOrderConfirmListener implements DialogClickListener {

	final OrderReceiveActivity_new activity;

	RejectOrderConfirmListener(OrderReceiveActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int type) {
		switch (type) {
		// Other types are ignored.
		case -5:
			OrderReceiveActivity_new.rejectOrder(
					this.activity, this.activity.currentOrder);
			break;
		}
	}
}
