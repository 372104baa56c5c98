/*
 * Finishes the submit activity on any dialog button, because onButtonClick ignores which button
 * was pressed.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class FinishDialogListener implements DialogClickListener
{
    final OrderSubmitActivity activity;

    FinishDialogListener(OrderSubmitActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which, int button)
    {
	this.activity.finish();
    }
}
