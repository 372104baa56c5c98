/*
 * Answers a dialog by dropping one order from the executing-order cache and closing the submit
 * activity, whichever button was pressed.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class CancelOrderDialogListener implements DialogClickListener
{
    final OrderSubmitActivity activity;
    private final String orderId;

    CancelOrderDialogListener(OrderSubmitActivity activity, String orderId)
    {
	this.activity = activity;
	this.orderId = orderId;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which, int button)
    {
	// The order is looked up first, so the cache is changed and saved only when it holds this id;
	// the activity finishes either way.
	OrderInfo orderInfo = ExecutingOrderInfoCache.getInstance().getOrderById(this.orderId);
	if (orderInfo != null)
	{
	    ExecutingOrderInfoCache.getInstance().removeOrder(this.orderId);
	    ExecutingOrderInfoCache.getInstance().save(this.activity);
	}
	this.activity.finish();
    }
}
