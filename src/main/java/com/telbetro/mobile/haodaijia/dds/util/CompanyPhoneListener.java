/*
 * Dials the company number the user picks from a dialog list. The clicked item's index selects
 * from the array given at construction, and ACTION_DIAL opens the dialer with that number filled
 * in without placing the call.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 选择公司电话后拨号
 */
final class CompanyPhoneListener implements DialogInterface.OnClickListener {

	private final String[] phoneNumbers;
	private final Context context;

	CompanyPhoneListener(String[] phoneNumbers, Context context) {
		this.phoneNumbers = phoneNumbers;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumbers[which]));
		// Android requires NEW_TASK when the given context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
