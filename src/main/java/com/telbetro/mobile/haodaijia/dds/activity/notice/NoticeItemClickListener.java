/*
 * Opens the notice detail screen for a tapped row by storing the row position in
 * NoticeDetailActivity's static currentIndex and then starting that activity from the adapter's
 * owning activity.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice;

import android.content.Intent;
import android.view.View;

final class NoticeItemClickListener implements View.OnClickListener {
	final NoticeListAdapter adapter;
	private final int position;

	NoticeItemClickListener(final NoticeListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		if (position <= NoticeMainActivity.notices.size()) {
			NoticeDetailActivity.currentIndex = position;
			Intent intent = new Intent(adapter.activity, NoticeDetailActivity.class);
			adapter.activity.startActivity(intent);
		}
	}
}
