package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.widget.TextView;

final class ViewHolder {

	final OrderAdapter adapter;
	
	TextView yearMonthText;
	TextView incomeText;
	TextView outlayText;
	
	ViewHolder(final OrderAdapter adapter) {
		this.adapter = adapter;
	}

}
