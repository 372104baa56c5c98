/*
 * Row views that OnlineTimeAdapter.getView looks up once and keeps as the row's tag for reuse.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.view.View;
import android.widget.TextView;

/**
 * 在线时长条目持有类
 */
final class OnlineTimeViewHolder {
	
	TextView indexView;
	TextView onlineTimeView;
	TextView offlineTimeView;
	TextView durationView;
	View itemView;
	
	OnlineTimeViewHolder() {
		super();
	}
	
}
