/*
 * List adapter for a single transit plan. The first row shows the activity's routeStart and the
 * last row shows its routeEnd. The rows between alternate between walking segments and transit
 * lines from the MKTransitRoutePlan. Each middle item is serialized by Gson to JSON, and one field
 * is read out as its text, so the row text depends on the field names of the map library's
 * objects.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.MKTransitRoutePlan;
import com.telbetro.mobile.haodaijia.dds.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

final class TransitRouteAdapter extends BaseAdapter {
    // 公交车路线信息
    private MKTransitRoutePlan routePlan;
    /**
     * Scratch object overwritten by every getView call for a middle row.
     */
    private JSONObject routeJson;
    private LayoutInflater inflater;
    private Gson jsonConverter;
    final DriverMapActivity activity;

    public TransitRouteAdapter(DriverMapActivity activity, Context context,
            MKTransitRoutePlan plan) {
        this.activity = activity;
        routePlan = plan;
        inflater = LayoutInflater.from(context);
        jsonConverter = new Gson();
    }

    /**
     * For a plan with 2 walking segments and 1 line, this gives 2 + 1 + 2 = 5 rows: start, three
     * middle rows, end.
     */
    @Override
    public final int getCount() {
        // 路线的起点和终点、所有线路和步行
        return routePlan != null ? routePlan.getNumRoute()
                + routePlan.getNumLines() + 2 : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, not a plan element.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TransitViewHolder viewHolder = null;
        // 使用缓存
        if (convertView != null && convertView.getTag() instanceof TransitViewHolder) {
            viewHolder = (TransitViewHolder) convertView.getTag();
        } else {
            viewHolder = new TransitViewHolder(this);
            convertView = inflater.inflate(R.layout.route_list_item, null);
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.im_icon1);
            viewHolder.textView = (TextView) convertView
                    .findViewById(R.id.tv_route1);
            convertView.setTag(viewHolder);
        }
        // Row 0 is always the start label; for a non-empty list the last position, checked next,
        // is the end label.
        if (position == 0) {
            viewHolder.iconView
                    .setImageResource(R.drawable.ic_maps_indicator_startpoint_list_big);
            viewHolder.textView.setText(activity.routeStart);
        } else if (position + 1 == getCount()) {
            viewHolder.iconView
                    .setImageResource(R.drawable.ic_maps_indicator_endpoint_list_big);
            viewHolder.textView.setText(activity.routeEnd);
        } else {
            try {
                if ((position - 1) % 2 == 0) {
                    routeJson = new JSONObject(jsonConverter.toJson(routePlan
                            .getRoute(position / 2)));
                    // optString returns an empty string when the key is absent, so the row then
                    // shows no text.
                    String text = routeJson.optString("i");
                    viewHolder.textView.setText(text);
                    viewHolder.iconView
                            .setImageResource(R.drawable.icon_nav_foot);
                } else {
                    int lineIndex = (position - 1) / 2;
                    // When the line index reaches getNumLines, the row's views are left as they
                    // were.
                    if (routePlan.getNumLines() > lineIndex) {
                        routeJson = new JSONObject(jsonConverter.toJson(routePlan
                                .getLine((position - 1) / 2)));
                        String text = routeJson.optString("g");
                        viewHolder.textView.setText(text);
                        viewHolder.iconView
                                .setImageResource(R.drawable.icon_nav_bus);
                    }
                }
            } catch (JSONException e) {
            }
        }
        return convertView;
    }
}
