package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 历史订单结果处理Handler
 */
final class OrderHistoryHandler extends Handler {
	/** 历史订单界面 */
	final OrderHistoryActivity activity;
	
	/**
	 * 构造历史订单结果处理Handler
	 * @param orderHistoryActivity 历史订单界面
	 */
	OrderHistoryHandler(final OrderHistoryActivity orderHistoryActivity) {
		super();
		activity = orderHistoryActivity;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(final Message msg) {
		// What 1 means: the callback has already appended the parsed page to
		// activity.app.getFinishedOrders(). What 2 means: a non-200 status or a parse failure.
		switch (msg.what) {
		case 1:
			//2、显示到列表
			if (activity.app.getFinishedOrders() == null || activity.app.getFinishedOrders().isEmpty()) {
				//2.1、无代驾历史记录
				activity.loadingText.setText("没有历史订单");
				// An empty list only swaps the tip text. The tip layout stays visible and the
				// footer is left as it was.
				activity.loadingBar.setVisibility(View.GONE);
			} else {
				//2.2、显示代驾历史记录列表
				//2.2.1、隐藏提示框
				if (activity.loadingLayout.getVisibility() == View.VISIBLE) {
					activity.loadingLayout.setVisibility(View.GONE);
				}				
				//2.2.2、刷新数据
				if (activity.adapter == null) {
					// 2.2.3、创建订单数据容器
					activity.adapter = new OrderHistoryAdapter(activity, activity, activity.app.getFinishedOrders());
					// The adapter copies the list it is given, so later pages reach it only
					// through setOrders() below.
					activity.listView.setAdapter(activity.adapter);
				} else {
					// 2.2.4、刷新订单数据容器
					activity.adapter.setOrders(activity.app.getFinishedOrders());
					activity.adapter.notifyDataSetChanged();
				}
				//2.2.5、判断是否有更多历史记录
				if (activity.hasMore) {
					activity.footerLoading.setVisibility(View.VISIBLE);
					activity.moreText.setVisibility(View.VISIBLE);
					// The footer gets its layout params again before it is shown. This undoes any
					// earlier hiding.
					activity.footerView.setLayoutParams(activity.footerParams);
					activity.footerView.requestLayout();
					activity.footerView.setVisibility(View.VISIBLE);
				} else {
					activity.footerView.setVisibility(View.GONE);
				}
			}
			break;
		case 2:
			if (activity.pageNo > 1) activity.pageNo--;
			activity.loadingBar.setVisibility(View.GONE);
			activity.loadingText.setText("服务器忙,请稍后重试!");
			break;
		default:
			break;
		}
	}
}
