/*
 * Submits the order through OrderSubmitActivity.submitOrder when the dialog's button code is -5;
 * other buttons do nothing and leave the activity open.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class ExitDialogListener implements DialogClickListener
{
    final OrderSubmitActivity activity;

    ExitDialogListener(OrderSubmitActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which, int button)
    {
	switch (button)
	{
	case -5:
	    OrderSubmitActivity.submitOrder(this.activity);
	    break;
	default:
	    break;
	}
    }
}
