/*
 * Opens the order detail screen for an order-commission row, passing the row's order id and this
 * activity's class name as intent extras.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.content.Intent;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.activity.order.OrderHistoryDetailActivity;

final class AssetOrderClickListener implements View.OnClickListener {
	private final int position;
	final AssetDetailAdapter adapter;

	AssetOrderClickListener(AssetDetailAdapter assetDetailAdapter, int position) {
		adapter = assetDetailAdapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// The row is looked up at click time by the position captured at bind time; index 4 holds
		// the orderId that AssetRechargeCallback stored.
		String orderId = adapter.rows.get(this.position)[4];

		Intent intent = new Intent(adapter.activity, OrderHistoryDetailActivity.class);
		intent.putExtra("bundle_key_orderinfo_OrderId", orderId);
		intent.putExtra("bundle_key_from_where", AssetDetailActivity.class.getName());
		adapter.activity.startActivity(intent);
	}
}
