/*
 * On confirmation, starts a cloud call for the starting activity's current order through
 * CloudCaller, passing the order id, the driver phone, the customer phone and the activity's
 * backHandler.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.activity.order.helper.CloudCaller;
import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class CloudCallConfirmListener implements DialogClickListener
{
    final OrderStartingActivity activity;

    CloudCallConfirmListener(OrderStartingActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which, int button)
    {
	switch (button)
	{
	// Only button code -5 starts the call; every other button does nothing.
	case -5:
	    CloudCaller.startCall(this.activity, this.activity.orderInfo.getOrderId(), this.activity.orderInfo.getDriverPhone(), this.activity.orderInfo.getCustomerUserPhone(), this.activity.backHandler);
	    break;
	default:
	    break;
	}
    }
}
