/*
 * Opens the upload dialog for one history row's order when its upload label is tapped. The adapter
 * creates a new listener each time it binds a row, so every click carries the order id of the row
 * currently shown.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.view.View;

import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

final class HistoryUploadClickListener implements View.OnClickListener {
	/** 订单适配器、订单号 */
	final OrderHistoryAdapter adapter;
	private final String orderId;
	
	/**
	 * 构造订单项点击监听器
	 * @param orderHistoryAdapter 订单适配器
	 * @param orderId 订单号
	 */
	HistoryUploadClickListener(final OrderHistoryAdapter orderHistoryAdapter, final String orderId) {
		adapter = orderHistoryAdapter;
		this.orderId = orderId;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		ManagerUtil.showUploadDialog(adapter.activity, orderId);
	}
}
