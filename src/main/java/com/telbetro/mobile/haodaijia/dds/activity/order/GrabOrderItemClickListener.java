/*
 * Opens the receive screen for a tapped order in the grab list. It marks the order read and
 * records its id in the activity's todayOrderIds list, which the list adapter checks on each bind
 * to draw the read marker.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

import java.util.ArrayList;

final class GrabOrderItemClickListener implements AdapterView.OnItemClickListener {
  GrabOrderItemClickListener(OrderGrabActivity activity) {
    this.activity = activity;
  }

  final OrderGrabActivity activity;

  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // Positions are one-based here: position 1 maps to orders index 0, so the check allows a
    // position equal to the size.
    if (position <= this.activity.orders.size()) {
      OrderInfo orderInfo = this.activity.orders.get(position - 1);
      String orderId = orderInfo.getOrderId();
      orderInfo.setRead(true);
      if (this.activity.todayOrderIds == null)
        this.activity.todayOrderIds = new ArrayList();
      this.activity.todayOrderIds.add(orderId);
      OrderReceiveActivity_new.grabActivity = this.activity;
      Intent intent = new Intent(this.activity, OrderReceiveActivity_new.class);
      intent.putExtra("BUNDLE_ORDER_ID", orderId);
      this.activity.startActivityForResult(intent, 1);
    }
  }
}
