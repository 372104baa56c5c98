/*
 * On any dialog button, removes the order with the given id from the executing-order cache, saves
 * the cache and finishes the submit activity.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class SubmitDeleteOrderDialogListener implements DialogClickListener
{
    final OrderSubmitActivity activity;
    private final String orderId;

    SubmitDeleteOrderDialogListener(OrderSubmitActivity activity, String orderId)
    {
	this.activity = activity;
	this.orderId = orderId;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which, int button)
    {
	OrderInfo orderInfo = ExecutingOrderInfoCache.getInstance().getOrderById(this.orderId);
	// If the cache no longer holds the id, nothing changes and the activity stays open;
	// CancelOrderDialogListener, by contrast, finishes regardless.
	if (orderInfo != null)
	{
	    ExecutingOrderInfoCache.getInstance().removeOrder(orderInfo.getOrderId());
	    ExecutingOrderInfoCache.getInstance().save(this.activity);
	    this.activity.finish();
	}
    }
}
