/*
 * Reacts to order change events for the submit activity. Event 0 rebinds the order, and event -1
 * for the order on screen opens a dialog that deletes it.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.view.View;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class SubmitOrderStatusCallback implements OrderEventListener
{
    final OrderSubmitActivity activity;

    SubmitOrderStatusCallback(OrderSubmitActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onOrderChanged(int eventType, OrderInfo orderInfo)
    {
	// A null order is ignored, as is any event type other than 0 and -1.
	if (orderInfo != null)
	{
	    if (eventType == 0)
	    {
		this.activity.bindOrder();
		// The bottom bar is made visible here when the cancel request status is the normal value,
		// and it is never hidden here.
		if (orderInfo.getApplyCancelTaskStatus() == OrderInfo.Apply_Cancel_Task_Status_Normal.intValue())
		{
		    this.activity.findViewById(R.id.ll_bottom_operate).setVisibility(View.VISIBLE);
		}
	    }
	    else if ((eventType == -1) && (this.activity.orderInfo != null) && (this.activity.orderInfo.getOrderId().equals(orderInfo.getOrderId())))
	    {
		// For -1 the ids must match, so events for other orders do not prompt.
		DialogUtils.showDialog(this.activity, "提示", "订单管理人员已核准取消订单。确定后将删除此订单。", "确定", null, null, new DeleteOrderConfirmListener(this, orderInfo));
	    }
	}
    }
}
