/*
 * Applies the result of each withdrawal-page request to AssetDetailActivity's outlay list on this
 * handler's looper thread. AssetWithdrawCallback appends rows to outlayItems, advances outlayPage
 * and then sends MSG_LOADED or MSG_LOAD_FAILED here. outlayFirstLoad decides whether a result
 * fills the initial loading screen or only updates the load-more footer.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

/**
 * 提现明细处理器
 */
final class AssetOutlayHandler extends Handler {
	final AssetDetailActivity activity;
	AssetOutlayHandler(AssetDetailActivity assetDetailActivity) {
		activity = assetDetailActivity;
	}

	/* 接收所有Handler消息的入口方法 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case AssetDetailActivity.MSG_LOADED:
			if (!activity.outlayFirstLoad) {// 加载更多
				if (activity.outlayAdapter != null) {
					activity.outlayAdapter.notifyDataSetChanged();
				}
			} else {// 第一次加载
				// The first result clears the flag and builds the adapter over outlayItems; later
				// loads only notify the adapter, because it shares that list.
				activity.outlayFirstLoad = false;
				if (activity.outlayItems != null && activity.outlayItems.size() > 0) {
					activity.outlayAdapter = new AssetDetailAdapter(activity, activity, activity.outlayItems);
					activity.outlayList.setAdapter(activity.outlayAdapter);
					// The loading views are only changed while incomeSelected is false.
					if (!activity.incomeSelected) {
						activity.loadingLayout.setVisibility(View.GONE);
						activity.outlayList.setVisibility(View.VISIBLE);
					}
				} else {
					if (!activity.incomeSelected) {
						activity.loadingBar.setVisibility(View.GONE);
						activity.loadingText.setText(R.string.txt_not_more);
					}
				}
			}

			activity.outlayFooterMsg.setVisibility(View.VISIBLE);
			activity.outlayFooterLoading.setVisibility(View.GONE);// 下一页加载中

			// The callback has already incremented outlayPage, so totalPage 2 with a counter of 3
			// hides the footer; a missing totalPage becomes 0, so any positive counter hides it.
			if (activity.outlayPage > activity.outlayTotalPages) {// 本页就是最后一页了，则更新列表底部标签
				activity.outlayFooter.setVisibility(View.GONE);
			}
			break;
		case AssetDetailActivity.MSG_LOAD_FAILED:// 服务器出故障或掉线
			if (!activity.outlayFirstLoad) {// 更多
				activity.outlayFooterMsg.setVisibility(View.VISIBLE);
				activity.outlayFooterLoading.setVisibility(View.GONE);// 下一页加载中

				DialogUtils.showMessage(activity, R.string.txt_loading_fail);
			} else {// 第一次
				activity.loadingBar.setVisibility(View.GONE);
				activity.loadingText.setText(R.string.alert_server_busy);
			}
			break;
		case AssetDetailActivity.MSG_EXTRA:// 没有更多数据
			activity.loadingBar.setVisibility(View.GONE);
			activity.loadingText.setText(R.string.txt_not_more);
			break;
		default:
			break;
		}
	}
}
