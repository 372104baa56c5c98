/*
 * Closes the OrderPhoneActivity it holds by calling finish whenever the view it is attached to is
 * clicked.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.view.View;

final class BackClickListener implements View.OnClickListener{
	BackClickListener(OrderPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}

	final OrderPhoneActivity activity;
}
