/*
 * Runs on the handler when the geocode request returned a non-200 code: it hides the progress
 * indicator and shows the address failure message.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class ShowAddressNetworkErrorTask implements Runnable
{
    final GeocodeResponseCallback callback;

    ShowAddressNetworkErrorTask(GeocodeResponseCallback callback)
    {
	this.callback = callback;
    }

    @Override
    public final void run()
    {
	OrderSubmitActivity.dismissProgress(this.callback.activity);
	DialogUtils.showMessage(this.callback.activity, "获取地址信息失败，请稍后重试");
    }
}
