/*
 * Handles a tap on the income list's load-more footer: it swaps the footer label for its loading
 * indicator, then asks the activity to fetch the next income page through loadIncome.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.view.View;

final class AssetIncomeMoreClickListener implements View.OnClickListener {
	final AssetDetailActivity activity;
	AssetIncomeMoreClickListener(AssetDetailActivity assetDetailActivity) {
		activity = assetDetailActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.incomeFooterMsg.setVisibility(View.GONE);// 隐藏原来的点击更多
		activity.incomeFooterLoading.setVisibility(View.VISIBLE);// 显示正在加载中..
		activity.loadIncome();
	}
}
