/*
 * Keeps a transit row's icon and text views so TransitRouteAdapter can refill a recycled row
 * without looking them up again.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.widget.ImageView;
import android.widget.TextView;

final class TransitViewHolder {
    ImageView iconView;
    TextView textView;
    final TransitRouteAdapter owner;

    TransitViewHolder(TransitRouteAdapter adapter) {
     owner = adapter;
    }
}
