/*
 * Holds the three text views of one call log row so CallLogAdapter can fill them directly.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.widget.TextView;

final class CallLogViewHolder {
	CallLogViewHolder(CallLogAdapter adapter) {
		this.owner = adapter;
	}

	final CallLogAdapter owner;
	TextView             nameView;
	TextView             phoneView;
	TextView             timeView;
}
