package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.view.View;

import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

/**
 * The detail screen's upload button: offers the service form or signature upload for the shown
 * order.
 */
final class HistoryDetailClickListener implements View.OnClickListener {

	final OrderHistoryDetailActivity activity;

	HistoryDetailClickListener(OrderHistoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// orderId is read at click time, so the order currently shown is used.
		ManagerUtil.showUploadDialog(this.activity, this.activity.orderId);
	}
}
