/*
 * Shows a list of strings, one per row inflated from setting_item. Each row keeps a ViewHolder in
 * its tag, so findViewById runs only when a row is first created. A null list is reported as zero
 * rows, and every item id is 0.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;

import java.util.List;

public final class StringListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> items;

	public StringListAdapter(List<String> items, Context context) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public final Object getItem(int position) {
		if (items != null) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// 1) 创建样式
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.setting_item, null);
			holder = new ViewHolder(this);

			holder.textView = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		}

		// 2) 初始化数据
		holder.textView.setText(items.get(position));
		return convertView;
	}
}
