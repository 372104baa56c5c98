/*
 * Holds the icon and label views of one distance menu row, along with its adapter.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.widget.ImageView;
import android.widget.TextView;

final class MenuViewHolder {
	ImageView imageView;
	TextView textView;

	MenuViewHolder(MenuAdapter adapter) {
		this.adapter = adapter;
	}

	final MenuAdapter adapter;
}
