/*
 * Cancels the pending HTTP request when the progress dialog it is attached to is cancelled.
 * CloudCaller attaches one to its waiting dialog.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order.helper;

import android.content.DialogInterface;

import com.telbetro.mobile.http.HttpRequest;

final class CallCancelListener implements DialogInterface.OnCancelListener {
	private final HttpRequest request;
	
	CallCancelListener(final HttpRequest request) {
		this.request = request;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		request.cancel();
	}
}
