/*
 * Binds the grab screen's orders to list rows that show reserved time, distance, money, deduction,
 * place route, payment type and a read marker. The adapter keeps its own copy of the order list,
 * which setOrders replaces, while read state is worked out again on each bind from the activity's
 * todayOrderIds list. Orders from a past day get red time text and the rest get blue, each in a
 * lighter shade once read.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class OrderGrabAdapter extends BaseAdapter {
  private List<OrderInfo> orders;
  final OrderGrabActivity activity;
  private LayoutInflater inflater;

  public OrderGrabAdapter(OrderGrabActivity activity, Context context, List<OrderInfo> orders) {
    this.activity = activity;
    this.inflater = LayoutInflater.from(context);
    setOrders(orders);
  }

  /**
   * The list is copied, so later changes to the caller's list leave the rows alone until setOrders
   * is called again; a null argument throws NullPointerException.
   */
  public final void setOrders(List<OrderInfo> orders) {
    this.orders = new ArrayList(orders);
  }

  public final int getCount() {
    return this.orders != null ? this.orders.size() : 0;
  }

  public final Object getItem(int position) {
    // Returns the position itself, not the order at that position.
    return Integer.valueOf(position);
  }

  public final long getItemId(int position) {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    // A row is reused only when its tag is an OrderGrabViewHolder; otherwise a new row is inflated
    // and tagged below.
    OrderGrabViewHolder holder = (convertView == null) || (!(convertView.getTag() instanceof OrderGrabViewHolder)) ? null : (OrderGrabViewHolder)convertView.getTag();
    if (holder == null) {
      convertView = this.inflater.inflate(R.layout.order_grab_item, null);
      holder = new OrderGrabViewHolder(this);
      holder.timeText = ((TextView)convertView.findViewById(R.id.tv_time));
      holder.distanceText = ((TextView)convertView.findViewById(R.id.tv_dis));
      holder.moneyText = ((TextView)convertView.findViewById(R.id.tv_reservedmoney));
      holder.pushMoneyText = ((TextView)convertView.findViewById(R.id.tv_pushmoney));
      holder.placeText = ((TextView)convertView.findViewById(R.id.tv_reservedplace));
      holder.customerTypeText = ((TextView)convertView.findViewById(R.id.tv_customertype));
      holder.stateImage = ((ImageView)convertView.findViewById(R.id.iv_state));
      convertView.setTag(holder);
    }
    OrderInfo orderInfo = this.orders.get(position);
    Date now = new Date();
    Date parsedReservedTime = DataUtils.parseDate("yyyy-MM-dd HH:mm", orderInfo.getReservedTime());
    // Turning now into a date string and parsing it back drops the time of day, which gives the
    // start of today for the past-day check.
    Date today = DataUtils.parseDate("yyyy-MM-dd", DataUtils.formatDate("yyyy-MM-dd", now));
    // Both dates use the date-only pattern, so the past-day check compares calendar days rather
    // than times.
    Date reservedTime = DataUtils.parseDate("yyyy-MM-dd", orderInfo.getReservedTime());
    // Read state is rebuilt from todayOrderIds on every bind and overwrites any earlier setRead,
    // so that list must be non-null before the first row is drawn.
    int idx = this.activity.todayOrderIds.indexOf(orderInfo.getOrderId());
    orderInfo.setRead(idx >= 0);
    if (reservedTime.before(today))
    {
        holder.timeText.setTextColor(orderInfo.isRead() ? Color.parseColor("#e57f7f") : Color.RED);

    } else {
      holder.timeText.setTextColor(orderInfo.isRead() ? Color.parseColor("#7f99cc") : Color.BLUE);
    }

    holder.stateImage.setImageResource(orderInfo.isRead() ? R.drawable.order_read : R.drawable.order_unread);
    holder.timeText.setText(DataUtils.formatDate("HH:mm", parsedReservedTime));

    // Money is cut down to whole yuan, so "58.9" shows as "58元". An empty value shows "--", and a
    // non-numeric value throws NumberFormatException.
    String money = DataUtils.isEmpty(orderInfo.getReservedMoney()) ? "--" : new StringBuilder(String.valueOf((int)Double.parseDouble(orderInfo.getReservedMoney()))).append("元").toString();
    holder.moneyText.setText(money);

    String pushMoney = DataUtils.isEmpty(orderInfo.getDriverDeductScale()) ? "--" : orderInfo.getDriverDeductScale();
    holder.pushMoneyText.setText(pushMoney);

    // When a target address is present the place reads as "start-> target"; otherwise it is just
    // the reserved place.
    String placeStr = DataUtils.isEmpty(orderInfo.getTargetAddress()) ? orderInfo.getReservedPlace() : new StringBuilder(String.valueOf(orderInfo.getReservedPlace())).append("-> ").append(orderInfo.getTargetAddress()).toString();
    holder.placeText.setText(placeStr);
    // Distance text is shown only when the pickup place has coordinates.
    if (!DataUtils.isEmpty(orderInfo.getReservedPlaceCoordinate()))
      holder.distanceText.setText(orderInfo.getDisByMapStr());
    else
      holder.distanceText.setText("--");
    // An empty payment type name falls back to the cash label.
    String customerType = DataUtils.isEmpty(orderInfo.getReceiveMoneyTypeName()) ? "现金" : orderInfo.getReceiveMoneyTypeName();
    holder.customerTypeText.setText(customerType);

    return convertView;
  }
}
