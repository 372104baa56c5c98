/*
 * Starts a cloud call for an order by POSTing the order id, both phone numbers and an initiator
 * code to the service's cloudcall endpoint. While the request runs, a cancelable progress dialog
 * is shown on the calling activity. The reply goes to CallResponseHandler, which posts what 1 or 2
 * to the given handler.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order.helper;

import android.content.Context;
import android.os.Handler;

import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderStartingActivity;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

public final class CloudCaller {
	public static void startCall(final Context context, final String orderId, final String driverNo, final String customerMobile, final Handler handler) {
		final DdsApplication application = (DdsApplication) context.getApplicationContext();
		final String serviceUrl = application.getAppConfig().getApplicationUrl();
		final StringBuffer url = new StringBuffer(serviceUrl).append("/dds/cloudcall/info");

		final HttpRequest httpHandler = new SessionHttpHandler(context);

		httpHandler.setUrl(url.toString(), HttpMethod.POST);
		httpHandler.setCachePolicy(CachePolicy.NOCACHE);
		httpHandler.setAsync(true);

		httpHandler.addParam("orderId", orderId);
		httpHandler.addParam("fromPhone", driverNo);
		httpHandler.addParam("toPhone", customerMobile);
		httpHandler.addParam("initiator", String.valueOf(2));

		// The context must be an OrderStartingActivity, or this cast throws. The dialog is stored
		// on that activity.
		final OrderStartingActivity activity = ((OrderStartingActivity)context);
		activity.waitingDialog = DialogUtils.showProgressDialog(context, context.getString(R.string.progress_title_wait_please), "正在发起通话...");
		// The listener is wired before execute so that cancelling the dialog can abort the async
		// request. A null dialog leaves no way to cancel.
		if (activity.waitingDialog != null) {
			activity.waitingDialog.setOnCancelListener(new CallCancelListener(httpHandler));
		}
		
		httpHandler.setCallback(new CallResponseHandler(handler));

		httpHandler.execute();
	}
}
