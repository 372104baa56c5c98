/*
 * Caches one notice row's three text views and clickable layout so the adapter skips repeated
 * lookups.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice;

import android.view.View;
import android.widget.TextView;

final class NoticeViewHolder {
	TextView contentView;
	View noticeLayout;
	TextView timeView;
	TextView titleView;
	final NoticeListAdapter adapter;

	NoticeViewHolder(NoticeListAdapter adapter) {
		this.adapter = adapter;
	}
}
