/*
 * Shows a list of string-array rows, with each row's first entry in text1 and its second in text2
 * of the netflow_item layout. The adapter keeps the caller's list itself, so its contents decide
 * what is shown.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;

import java.util.List;

/**
 * 流量列表适配器：每行为名称和流量两列
 */
final class FlowListAdapter extends BaseAdapter {

	final NetFlowAvtivity activity;
	private final LayoutInflater inflater;
	private final List<String[]> rows;

	FlowListAdapter(NetFlowAvtivity activity, Context context, List<String[]> rows) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is; a new row is inflated only when none is handed in.
			convertView = inflater.inflate(R.layout.netflow_item, null);
		}
		// Each row needs at least two entries; any entries after the second are ignored.
		String[] row = rows.get(position);
		((TextView) convertView.findViewById(R.id.text1)).setText(row[0]);
		((TextView) convertView.findViewById(R.id.text2)).setText(row[1]);
		return convertView;
	}

}
