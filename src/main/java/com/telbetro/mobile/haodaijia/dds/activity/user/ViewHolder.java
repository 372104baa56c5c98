/*
 * Holds the three text views of one account month row, so AccountMonthAdapter skips repeat
 * lookups.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.widget.TextView;

final class ViewHolder {

	final AccountMonthAdapter adapter;
	
	TextView yearMonthText;
	TextView incomeText;
	TextView outlayText;
	
	ViewHolder(final AccountMonthAdapter adapter) {
		this.adapter = adapter;
	}

}
