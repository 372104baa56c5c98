package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

/**
 * Shows the loaded history order (201) or the load failure (202) on the detail screen.
 */
final class DetailHandler extends Handler {

	final OrderHistoryDetailActivity activity;

	DetailHandler(OrderHistoryDetailActivity activity) {
		// The no-arg constructor binds to the constructing thread's looper, which must be the main
		// one because views are changed here.
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 201:
			this.activity.loadingLayout.setVisibility(View.GONE);
			// activity.orderInfo must be set before 201 is sent. OrderDetailResponseListener sets
			// it first.
			OrderHistoryDetailActivity.fillOrderDetail(this.activity);
			break;
		case 202:
			// An empty obj falls back to a generic text.
			String message = DataUtils.isEmpty(msg.obj) ? "加载失败，请稍后重试！"
					: msg.obj.toString();
			// Only the bar is hidden, so the message shows in the loading area.
			this.activity.loadingBar.setVisibility(View.GONE);
			this.activity.loadingText.setText(message);
			break;
		default:
			break;
		}
	}
}
