/*
 * Dialog listener that opens the dialer with a phone number fixed at construction, for button type
 * -5 only; any Activity can host it.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class DialPhoneDialogListener implements DialogClickListener {

	final Activity activity;
	private final String phone;

	DialPhoneDialogListener(Activity activity, String phoneToDial) {
		this.activity = activity;
		this.phone = phoneToDial;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int type) {
		switch (type) {
		case -5:
			// ACTION_DIAL shows the number in the dialer without calling; an empty phone gives a
			// bare "tel:" URI.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + this.phone));
			this.activity.startActivity(intent);
			break;
		}
	}
}
