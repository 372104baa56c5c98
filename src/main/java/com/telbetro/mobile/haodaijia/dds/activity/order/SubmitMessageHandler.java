/*
 * Receives result codes for the submit activity on the handler's thread and turns each into a UI
 * step. SubmitResponseCallback sends 1001, 1002, 3001, 3002 and 4444.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Handler;
import android.os.Message;

import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class SubmitMessageHandler extends Handler
{
    final OrderSubmitActivity activity;

    SubmitMessageHandler(OrderSubmitActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
	// Progress is dismissed for every message, including codes that have no case.
	OrderSubmitActivity.dismissProgress(this.activity);
	switch (msg.what)
	{
	case 1001:
	    OrderSubmitActivity.completeOrder(this.activity);
	    break;
	case 1002:
	    OrderSubmitActivity.showOperationFailure(this.activity, msg);
	    break;
	case 2001:
	{
	    // For 2001, msg.obj must be a Long order id; any other type throws ClassCastException.
	    long orderId = ((Long) msg.obj).longValue();
	    OrderSubmitActivity.applyCancelOrder(this.activity, orderId);
	    break;
	}
	case 2002:
	    OrderSubmitActivity.showRequestFailure(this.activity, msg);
	    break;
	case 3001:
	    // Here msg.obj is the HTTP response code that SubmitResponseCallback put there.
	    DialogUtils.showMessage(this.activity, "操作失败，请检查网络环境。响应码：" + msg.obj);
	    break;
	case 3002:
	    DialogUtils.showMessage(this.activity, "操作失败，数据格式异常。");
	    break;
	case 4444:
	    DialogUtils.showMessage(this.activity, "操作失败，请稍后重试。");
	    break;
	default:
	    break;
	}
    }
}
