/*
 * Posts a RefreshRunnable to the grab activity's handler, so the refresh runs on that handler's
 * thread whichever thread calls refresh.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

final class RefreshListener implements RefreshCallback {
     RefreshListener(OrderGrabActivity activity)
     {
       this.activity = activity;
     }

     final OrderGrabActivity activity;
     @Override
     public final void refresh()
     {
       this.activity.handler.post(new RefreshRunnable(this));
     }
   }
