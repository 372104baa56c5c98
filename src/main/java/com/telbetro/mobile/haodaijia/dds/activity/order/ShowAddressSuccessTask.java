package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

/**
 * Puts the resolved address into the destination field on the UI thread.
 */
final class ShowAddressSuccessTask implements Runnable
{
    final GeocodeResponseCallback task;
    private final String address;

    ShowAddressSuccessTask(GeocodeResponseCallback task, String address)
    {
	this.task = task;
	this.address = address;
    }

    @Override
    public final void run()
    {
	OrderSubmitActivity.dismissProgress(this.task.activity);
	this.task.activity.arriveAreaInput.setText(this.address);
	DialogUtils.showMessage(this.task.activity, "成功获取到终点地址信息");
    }
}
