package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

/**
 * Handles messages for the grab screen: 1011 carries a successful order-list JSON reply, and every
 * other code goes to showMessage.
 */
final class OrderGrabHandler extends Handler
{


  OrderGrabHandler(OrderGrabActivity activity)
  {
     this.activity = activity;
  }

  final OrderGrabActivity activity;

  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1011:
      try
      {
        activity.parseOrders(message.obj.toString());
      }
    
      catch (JSONException e)
      {
        // A reply that cannot be parsed is sent again as failure code 1012 and handled by the
        // default branch.
        this.activity.handler.sendEmptyMessage(1012);
      }
      break;
    default:
      
      activity.showMessage(message);
    }
    // The progress dialog is hidden after every message.
    activity.hideProgressDlg();
  }
}
