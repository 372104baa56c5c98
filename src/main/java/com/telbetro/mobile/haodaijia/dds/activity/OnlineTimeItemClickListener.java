/*
 * Row click handler set by OnlineTimeAdapter. If the activity's popupView is visible, the click
 * hides it; otherwise it does nothing.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 在线时长条目点击监听器
 */
final class OnlineTimeItemClickListener implements OnClickListener {

	private final OnlineTimeAdapter adapter;
	
	OnlineTimeItemClickListener(OnlineTimeAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.activity.popupView.getVisibility() == View.VISIBLE) {
			adapter.activity.popupView.setVisibility(View.GONE);
		}
	}
	
}
