/*
 * Click handler that opens the order history screen from the main order activity, with no extras
 * on the intent.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Intent;
import android.view.View;

final class OrderHistoryClickListener implements View.OnClickListener{
	
	final OrderMainActivity activity;

	OrderHistoryClickListener(OrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, OrderHistoryActivity.class);
    	activity.startActivity(intent);
	}
}
