/*
 * Runs on the handler with the decoded address: it hides the progress indicator, fills
 * arriveAreaInput with the address and shows a success message.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class ShowAddressSuccessTask implements Runnable
{
    final GeocodeResponseCallback callback;
    private final String address;

    ShowAddressSuccessTask(GeocodeResponseCallback callback, String address)
    {
	this.callback = callback;
	this.address = address;
    }

    @Override
    public final void run()
    {
	OrderSubmitActivity.dismissProgress(this.callback.activity);
	this.callback.activity.arriveAreaInput.setText(this.address);
	DialogUtils.showMessage(this.callback.activity, "成功获取到终点地址信息");
    }
}
