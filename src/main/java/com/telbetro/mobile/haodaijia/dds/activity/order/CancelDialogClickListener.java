/*
 * Closes the submit activity's passwordDialog when the view it is attached to is clicked, and does
 * nothing else.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener
{
    final OrderSubmitActivity activity;

    CancelDialogClickListener(OrderSubmitActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
	this.activity.passwordDialog.cancel();
    }
}
