/*
 * Handles a tap on the withdrawal list's load-more footer: it swaps the footer label for its
 * loading indicator, then asks the activity to fetch the next page through loadOutlay.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.view.View;

final class AssetOutlayMoreClickListener implements View.OnClickListener {
	final AssetDetailActivity activity;
	AssetOutlayMoreClickListener(AssetDetailActivity assetDetailActivity) {
		activity = assetDetailActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.outlayFooterMsg.setVisibility(View.GONE);// 隐藏原来的点击更多
		activity.outlayFooterLoading.setVisibility(View.VISIBLE);// 显示正在加载中..
		activity.loadOutlay();
	}
}
