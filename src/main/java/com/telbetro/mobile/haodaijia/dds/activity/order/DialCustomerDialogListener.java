/*
 * Dialog listener that opens the phone dialer with the customer's number from the activity's
 * order, for button type -5 only.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class DialCustomerDialogListener implements DialogClickListener {
	
	final OrderStartingActivity activity;
	
	DialCustomerDialogListener(OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int type) {
		switch (type) {
		case -5:
			// ACTION_DIAL only fills in the number; the user still has to start the call.
			Intent intent = new Intent(
					Intent.ACTION_DIAL,
					Uri.parse("tel:"
							+ this.activity.orderInfo.getCustomerUserPhone()));
			this.activity.startActivity(intent);
			break;
		}
	}
}
