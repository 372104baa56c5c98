/*
 * Feeds the activity's callLogItems list to a list view, one calllogs_layout row per entry showing
 * name, phone and time. Count, items and rows are read from that list on every call, so changes to
 * it appear the next time the view asks.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

final class CallLogAdapter extends BaseAdapter {
	public CallLogAdapter(OrderNewActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public final int getCount() {
		// Reads the live list size, so an empty list gives no rows.
		return this.activity.callLogItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.callLogItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id, so ids follow list order and change when entries shift.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CallLogViewHolder holder;
		// A recycled view is reused only when its tag is a CallLogViewHolder; otherwise a new row
		// is inflated and its three text views are looked up.
		if(convertView != null && convertView.getTag() instanceof CallLogViewHolder) {
			holder = (CallLogViewHolder)convertView.getTag();
		} else {
			convertView = this.inflater.inflate(R.layout.calllogs_layout, null);
			holder = new CallLogViewHolder(this);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
			holder.phoneView = (TextView)convertView.findViewById(R.id.tv_phone);
			holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
		}

		this.currentItem = this.activity.callLogItems.get(position);
		// An entry with an empty name shows the placeholder text instead of a blank.
		holder.nameView.setText(DataUtils.isEmpty(this.currentItem.getName()) ? "(未知)" : this.currentItem.getName());
		holder.phoneView.setText(this.currentItem.getPhone());
		holder.timeView.setText(this.currentItem.getTime());
		return convertView;
	}

	final OrderNewActivity activity;
	private CallLogItem currentItem;
	private LayoutInflater inflater;
}
