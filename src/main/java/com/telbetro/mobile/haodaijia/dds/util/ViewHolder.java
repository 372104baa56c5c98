/*
 * Keeps a row's TextView so StringListAdapter can reuse it without looking it up again.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.widget.TextView;

final class ViewHolder {
	TextView textView;
	final StringListAdapter adapter;

	ViewHolder(StringListAdapter adapter) {
		this.adapter = adapter;
	}
}
