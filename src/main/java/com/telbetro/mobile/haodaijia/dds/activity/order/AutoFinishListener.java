/*
 * Closes the order grab screen whenever an order change is reported while the unreceived order
 * store holds at least one entry.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

final class AutoFinishListener implements OrderEventListener {
  AutoFinishListener(OrderGrabActivity activity) {
    this.activity = activity;
  }

  final OrderGrabActivity activity;

  @Override
  public final void onOrderChanged(int type, OrderInfo orderInfo) {
    if (UnreceivedOrderStore.getInstance().size() > 0)
      this.activity.finish();
  }
}
