/*
 * Opens the dialer with the phone number fixed at construction when the dialog's button code is
 * -5; other buttons do nothing. The dialer only fills in the number, and the user places the call.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class SubmitPhoneDialListener implements DialogClickListener
{
    private final String phoneNumber;
    final OrderSubmitActivity activity;

    SubmitPhoneDialListener(OrderSubmitActivity activity, String phoneNumber)
    {
	this.activity = activity;
	this.phoneNumber = phoneNumber;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which, int button)
    {
	switch (button)
	{
	case -5:
	{
	    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.phoneNumber));
	    this.activity.startActivity(intent);
	    break;
	}
	default:
	    break;
	}
    }
}
