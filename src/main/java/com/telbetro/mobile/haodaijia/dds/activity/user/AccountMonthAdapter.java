/*
 * Adapts AccountActivity.months to a list of order_item rows. Each row shows year-month, income
 * and expense. The adapter reads the activity's field on every call instead of copying it, so it
 * always reflects the current list. getView reuses rows through a ViewHolder stored in the row's
 * tag.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;

final class AccountMonthAdapter extends BaseAdapter {

	final AccountActivity activity;
	
	private LayoutInflater inflater;
	
	public AccountMonthAdapter(final AccountActivity activity, final Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// A null months yields zero rows, so the list asks getView for nothing.
		return activity.months != null ? activity.months.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return activity.months != null ? activity.months.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are just positions, because entries carry no id of their own.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// The instanceof check makes sure only a row this adapter inflated is reused. Any other
		// view falls through to a fresh inflate.
		if (convertView != null && (convertView.getTag() instanceof ViewHolder)) { 
			viewHolder = (ViewHolder)convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.order_item, null);
			viewHolder = new ViewHolder(this);
			viewHolder.yearMonthText = (TextView)convertView.findViewById(R.id.tv_yearmonth);
			viewHolder.incomeText = (TextView)convertView.findViewById(R.id.tv_income);
			viewHolder.outlayText = (TextView)convertView.findViewById(R.id.tv_outlay);
			convertView.setTag(viewHolder);
		}
		// The three indices follow the order AccountActivity.onResponse fills each entry.
		String[] info = activity.months.get(position);
		viewHolder.yearMonthText.setText(info[0]);
		viewHolder.incomeText.setText(info[1]);
		viewHolder.outlayText.setText(info[2]);
		return convertView;
	}

}
