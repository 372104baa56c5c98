package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;

/**
 * 在线时长适配器
 */
final class OnlineTimeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	final OnlineTimeActivity activity;
	
	public OnlineTimeAdapter(OnlineTimeActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The number of items in the list is determined by the size of the list.
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		// A null list counts as empty, so the list shows no rows before data arrives.
		return activity.onlineTimes != null ? activity.onlineTimes.size() : 0;
	}

	/**
	 * Returns the row data at the given index.
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(int position) {
		// Returns null while the list is unset, matching a count of zero.
		return activity.onlineTimes != null ? activity.onlineTimes.get(position) : null;
	}

	/**
	 * Use the array index as a unique id.
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Make a view to hold each row.
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row.
		final OnlineTimeViewHolder holder;

		// When convertView carries a ViewHolder, we can reuse it directly, there is no need
		// to re-inflate it. Otherwise a new View is inflated.
		if (convertView == null || !(convertView.getTag() instanceof OnlineTimeViewHolder)) {
			convertView = inflater.inflate(R.layout.onlinetime_item, null);

			// Creates a ViewHolder and store references to the children views
			// we want to bind data to.
			holder = new OnlineTimeViewHolder();
			holder.indexView = (TextView) convertView.findViewById(R.id.text1);
			holder.onlineTimeView = (TextView) convertView.findViewById(R.id.text2);
			holder.offlineTimeView = (TextView) convertView.findViewById(R.id.text3);
			holder.durationView = (TextView) convertView.findViewById(R.id.text4);
			holder.itemView = convertView.findViewById(R.id.rl_item_click);
			// One listener is attached per inflated row and kept on reuse; it does not depend on
			// the position.
			holder.itemView.setOnClickListener(new OnlineTimeItemClickListener(this));
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the views.
			holder = (OnlineTimeViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		String[] times = activity.onlineTimes.get(position);
		// Shows a 1-based row number, so position 0 displays as "1".
		holder.indexView.setText(String.valueOf(position + 1));
		holder.onlineTimeView.setText(times[1]);
		holder.durationView.setText(times[3]);
		if (activity.showExtraColumn) {
			holder.offlineTimeView.setText(times[2]);
		} else {
			// Once hidden, a recycled row is never made visible again, so the flag is expected to
			// stay fixed for the adapter's lifetime.
			holder.offlineTimeView.setVisibility(View.GONE);
		}

		return convertView;
	}

}
