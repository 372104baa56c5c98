/*
 * Caches the views of one order row (time, money, deduction, place, payment type, distance and
 * read-state icon) so that recycled rows skip view lookups.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.widget.ImageView;
import android.widget.TextView;

final class OrderGrabViewHolder {
  TextView timeText;

  OrderGrabViewHolder(OrderGrabAdapter adapter) {
    this.adapter = adapter;
  }

  TextView moneyText;
  TextView pushMoneyText;
  TextView placeText;
  TextView customerTypeText;
  TextView distanceText;
  ImageView stateImage;
  final OrderGrabAdapter adapter;
}
