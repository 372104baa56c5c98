/*
 * Dials for a PhoneClickSpan: on button code -5 it opens the dialer with the span's phoneNumber,
 * started from the span's activity; other buttons are ignored.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class PhoneDialListener implements DialogClickListener
{
    final PhoneClickSpan span;

    PhoneDialListener(PhoneClickSpan span)
    {
	this.span = span;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which, int button)
    {
	switch (button)
	{
	case -5:
	{
	    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.span.phoneNumber));
	    this.span.activity.startActivity(intent);
	    break;
	}
	default:
	    break;
	}
    }
}
