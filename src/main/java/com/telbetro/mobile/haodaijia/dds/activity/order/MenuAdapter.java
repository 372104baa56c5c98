/*
 * Lists the grab screen's distance options as menu rows, each with a label and a selected or
 * unselected icon. Rows are built from the activity's distanceOptions array and selectedIndex
 * field, which are read again on every bind, so notifying the adapter after selectedIndex changes
 * moves the check mark.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;

final class MenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public MenuAdapter(OrderGrabActivity activity,
			Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);

	}

	final OrderGrabActivity activity;

	public final int getCount() {
		return this.activity.distanceOptions.length;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		 MenuViewHolder holder;
		
			
			// A recycled row is reused only if it carries a MenuViewHolder tag; otherwise a new
			// row is inflated and tagged.
			if (convertView != null
					&& (convertView.getTag() instanceof MenuViewHolder)) {
				holder = (MenuViewHolder) convertView.getTag();


			} else {
				convertView = this.inflater.inflate(R.layout.order_grab_menu,
						null);
				holder = new MenuViewHolder(this);
				holder.imageView = ((ImageView) convertView
						.findViewById(R.id.iv_1));
				holder.textView = ((TextView) convertView
						.findViewById(R.id.tv_1));

				convertView.setTag(holder);
			}

		// The last option is shown as it is, while every other option gets the kilometre suffix,
		// so option "3" shows as "3公里内".
		if (position == this.activity.distanceOptions.length - 1)
			holder.textView.setText(this.activity.distanceOptions[position]);
		else
			holder.textView.setText(new StringBuilder(String.valueOf(activity
					.distanceOptions[position])).append("公里内").toString());

		holder.imageView
				.setImageResource(this.activity.selectedIndex == position ? R.drawable.menu_selected
						: R.drawable.menu_unselected);

		return convertView;

	}

}
