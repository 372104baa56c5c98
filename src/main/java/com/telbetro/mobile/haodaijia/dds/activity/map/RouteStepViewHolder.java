/*
 * Keeps a route step row's icon and text views so RouteStepAdapter can refill a recycled row
 * without looking them up again.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.widget.ImageView;
import android.widget.TextView;

final class RouteStepViewHolder {
    ImageView iconView;
    TextView textView;
    final RouteStepAdapter owner;

    RouteStepViewHolder(RouteStepAdapter adapter) {
        owner = adapter;
    }

}
