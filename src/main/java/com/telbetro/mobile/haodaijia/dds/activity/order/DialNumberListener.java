/*
 * Opens the system dialer with the fourth element of the phone row filled in when the confirm
 * dialog reports button code -5; any other code does nothing.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class DialNumberListener implements DialogClickListener {
	DialNumberListener(PhoneDialClickListener listener, String[] phoneInfo) {
		this.owner = listener;
		this.phoneInfo = phoneInfo;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int button) {
		switch(button) {
		case -5:
			// ACTION_DIAL only fills the number into the dialer and does not place the call; the
			// activity is reached through PhoneDialClickListener and its PhoneListAdapter.
			Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+this.phoneInfo[3]));
			this.owner.owner.activity.startActivity(intent);
		default:
		}
	}

	final PhoneDialClickListener owner;
	private final String[]       phoneInfo;
}
