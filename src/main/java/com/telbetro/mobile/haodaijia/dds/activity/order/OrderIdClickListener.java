/*
 * Shows ManagerUtil's upload dialog for the current order's id when the bound view is clicked.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.view.View;

import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

final class OrderIdClickListener implements View.OnClickListener
{
    final OrderSubmitActivity activity;

    OrderIdClickListener(OrderSubmitActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
	ManagerUtil.showUploadDialog(this.activity, this.activity.orderInfo.getOrderId());
    }
}
