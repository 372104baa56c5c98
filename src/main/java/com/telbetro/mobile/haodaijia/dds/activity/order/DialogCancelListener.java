/*
 * Ties a dialog to an HTTP request: when the dialog is cancelled, for example by the back key,
 * cancel is called on that request.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.http.HttpRequest;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	DialogCancelListener(OrderNewActivity activity, HttpRequest request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.request.cancel();
	}

	final OrderNewActivity activity;
	private final HttpRequest request;
}
