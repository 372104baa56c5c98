/*
 * Caches the child views of one inflated item row and is stored as the row's tag by
 * AssetDetailAdapter.getView, so rebinding skips findViewById.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AssetDetailViewHolder {
	TextView titleView;
	TextView dateView;
	TextView amountView;
	TextView reasonView;
	ImageView moreIcon;
	RelativeLayout clickArea;
	final AssetDetailAdapter adapter;
	AssetDetailViewHolder(AssetDetailAdapter assetDetailAdapter) {
		this.adapter = assetDetailAdapter;
	}
}
