/*
 * Opens the phone dialer prefilled with the current order's customer number when the dialog's
 * confirming button is pressed.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class CustomerDialListener implements DialogClickListener
{
    final OrderSubmitActivity activity;

    CustomerDialListener(OrderSubmitActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which, int button)
    {
	switch (button)
	{
	case -5:
	{
	    // ACTION_DIAL only fills in the number and the user places the call; button code -5 is the
	    // only case acted on.
	    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.activity.orderInfo.getCustomerUserPhone()));
	    this.activity.startActivity(intent);
	    break;
	}
	default:
	    break;
	}
    }
}
