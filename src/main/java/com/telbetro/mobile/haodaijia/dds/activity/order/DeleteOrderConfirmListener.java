/*
 * Handles the answer to the cancellation-approved dialog: removes the order from the
 * executing-order cache, saves the cache, opens OrderMainActivity and finishes the submit
 * activity.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;
import android.content.Intent;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class DeleteOrderConfirmListener implements DialogClickListener
{
    final SubmitOrderStatusCallback statusCallback;
    private final OrderInfo orderInfo;

    DeleteOrderConfirmListener(SubmitOrderStatusCallback statusCallback, OrderInfo orderInfo)
    {
	this.statusCallback = statusCallback;
	this.orderInfo = orderInfo;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which, int button)
    {
	// Any button triggers this, and the removal is saved before the activity switch, so the
	// persisted cache no longer lists the order.
	ExecutingOrderInfoCache.getInstance().removeOrder(this.orderInfo.getOrderId());
	ExecutingOrderInfoCache.getInstance().save(this.statusCallback.activity);
	this.statusCallback.activity.startActivity(new Intent(this.statusCallback.activity, OrderMainActivity.class));
	this.statusCallback.activity.finish();
    }
}
