/*
 * Dialog listener that submits the current task step through
 * OrderStartingActivity.submitTaskOperation, and only for button type -5.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class CompleteOrderConfirmListener implements DialogClickListener {
	
	final OrderStartingActivity activity;
	
	CompleteOrderConfirmListener(OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int type) {
		switch (type) {
		case -5:
			OrderStartingActivity.submitTaskOperation(this.activity);
			break;
		}
	}
}
