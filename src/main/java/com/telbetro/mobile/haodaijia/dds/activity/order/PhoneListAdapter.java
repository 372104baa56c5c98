/*
 * Presents the activity's contactRows as a list where each row is either a dialable phone entry or
 * a section title, both drawn from one order_phones_item layout by toggling which part is visible.
 * Each row is a String array: element 0 is the type, 1 and 2 are display text, and 3 is the number
 * used for dialing.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;

final class PhoneListAdapter extends BaseAdapter {
	public PhoneListAdapter(OrderPhoneActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return this.activity.contactRows.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position, not the row array.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PhoneItemHolder holder;
		// The holder is stored as the tag on first inflation and read back when the view is
		// reused.
		if(convertView == null) {
			convertView = this.inflater.inflate(R.layout.order_phones_item, null);
			holder = new PhoneItemHolder(this);
			holder.primaryView = (TextView) convertView.findViewById(R.id.tv_1);
			holder.secondaryView = (TextView) convertView.findViewById(R.id.tv_2);
			holder.phoneRow = convertView.findViewById(R.id.ll_tv);
			holder.titleRow = convertView.findViewById(R.id.ll_title);
			convertView.setTag(holder);
		} else {
			holder = (PhoneItemHolder) convertView.getTag();
		}

		// Row types "1", "2", "3" are phone entries, "9" is a section title
		String[] row = this.activity.contactRows.get(position);
		if(!row[0].equals("1") && !row[0].equals("2") && !row[0].equals("3")) {
			if(row[0].equals("9")) {
				holder.phoneRow.setVisibility(View.GONE);
				holder.titleRow.setVisibility(View.VISIBLE);
				// A title row shows only element 1.
				holder.secondaryView.setText(row[1]);
			}
		} else {
			// Phone rows show elements 1 and 2 joined with no separator.
			holder.primaryView.setText(row[1] + row[2]);
			holder.phoneRow.setVisibility(View.VISIBLE);
			holder.titleRow.setVisibility(View.GONE);
			// A fresh listener bound to this row is set on every bind, so a recycled view dials
			// the row it now shows.
			holder.phoneRow.setOnClickListener(new PhoneDialClickListener(this, row));
		}

		return convertView;
	}

	final OrderPhoneActivity activity;
	private LayoutInflater inflater;
}
