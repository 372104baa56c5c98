/*
 * Empties the grab screen's order list and its adapter, then calls autoRefresh to load the orders
 * again. The adapter gets a new empty list because it holds its own copy, so clearing orders alone
 * would leave the old rows on screen.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import java.util.ArrayList;

final class RefreshRunnable implements Runnable {
      RefreshRunnable(RefreshListener listener)
      {
        this.listener = listener;
      }

      final RefreshListener listener;
      public final void run()
      {
        if (this.listener.activity.orders != null)
        {
          this.listener.activity.orders.clear();
          if (this.listener.activity.orderAdapter != null)
          {
            this.listener.activity.orderAdapter.setOrders(new ArrayList());
            this.listener.activity.orderAdapter.notifyDataSetChanged();
          }
        }
        this.listener.activity.autoRefresh();
      }
    }
