/*
 * List adapter that shows the steps of an MKRoute as rows, each with an icon and the step's text.
 * Row views are reused through a RouteStepViewHolder kept in each view's tag. The icon depends
 * only on the row's position: start, end or a middle node.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKStep;
import com.telbetro.mobile.haodaijia.dds.R;

final class RouteStepAdapter extends BaseAdapter {
    private MKRoute route;
    private LayoutInflater inflater;
    final DriverMapActivity activity;

    public RouteStepAdapter(DriverMapActivity activity, Context context, MKRoute route) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        this.route = route;
    }

    @Override
    public final int getCount() {
        // Row count is one less than the step count, so a 5-step route shows rows 0 to 3 and step
        // 4 has no row; a null route gives no rows.
        return route != null ? route.getNumSteps() - 1 : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the MKStep at the row's own index.
        return route != null ? route.getStep(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RouteStepViewHolder viewHolder = null;
        // 使用缓存
        if (convertView != null && convertView.getTag() instanceof RouteStepViewHolder) {
            viewHolder = (RouteStepViewHolder) convertView.getTag();
        } else {
            // New rows inflate route_list_item and keep its two views in a holder on the tag, so
            // recycled rows skip findViewById.
            viewHolder = new RouteStepViewHolder(this);
            convertView = inflater.inflate(R.layout.route_list_item, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.im_icon1);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_route1);
            convertView.setTag(viewHolder);
        }
        // Requires a non-null route; getCount returns zero in that case, so no rows are requested.
        MKStep mkStep = route.getStep(position);
        // 设置icon的图片
        if (position == 0) { // index为0，设置路线的起点图标
            viewHolder.iconView.setImageResource(R.drawable.ic_maps_indicator_startpoint_list_big);
        } else if (position == route.getNumSteps() - 2) { // index为最后，设置终点图标
            viewHolder.iconView.setImageResource(R.drawable.ic_maps_indicator_endpoint_list_big);
        } else {
            viewHolder.iconView.setImageResource(R.drawable.icon_nav_node);
        }

        // 设置文本
        viewHolder.textView.setText(mkStep.getContent());
        return convertView;
    }
}
