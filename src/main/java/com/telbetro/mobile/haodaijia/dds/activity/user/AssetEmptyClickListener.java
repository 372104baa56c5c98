/*
 * Does nothing on click; AssetDetailAdapter sets it on non-order rows to replace an order listener
 * left on a recycled view.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.view.View;

final class AssetEmptyClickListener implements View.OnClickListener {
	final AssetDetailAdapter adapter;

	AssetEmptyClickListener(AssetDetailAdapter assetDetailAdapter) {
		adapter = assetDetailAdapter;
	}
	@Override
	public final void onClick(View v) {
	}
}
