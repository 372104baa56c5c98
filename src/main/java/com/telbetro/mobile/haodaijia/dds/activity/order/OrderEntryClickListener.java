package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Intent;
import android.view.View;

/**
 * Opens the receive screen while pushed orders are waiting, otherwise the grab list; the clicked
 * view is ignored.
 */
final class OrderEntryClickListener implements View.OnClickListener {

	final OrderMainActivity activity;

	OrderEntryClickListener(OrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The grab screen closes itself while the unreceived store holds orders, so those are
		// shown first.
		Intent intent;
		// Starting the receive screen with no BUNDLE_ORDER_ID makes it show the newest pushed
		// order, the last one in the unreceived store.
		if (UnreceivedOrderStore.getInstance().size() > 0) {
			intent = new Intent(activity, OrderReceiveActivity_new.class);
		} else {
			intent = new Intent(activity, OrderGrabActivity.class);
		}
		activity.startActivity(intent);
	}
}
