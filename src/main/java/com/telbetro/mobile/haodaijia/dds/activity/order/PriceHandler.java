/*
 * Shows the result of a price request on the calculate screen's handler thread. The progress
 * dialog is cancelled first for every message. Code 1 fills the wait and service price fields from
 * values that the response callback stored on the activity, then reveals the result layout. Code 2
 * shows the server message, or a default failure text when there is none, and other codes do
 * nothing more.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class PriceHandler extends Handler {
     PriceHandler(OrderCalculate activity)
     {
       this. activity = activity;
     }

     final OrderCalculate activity;
     public final void handleMessage(Message message)
     {
       OrderCalculate.cancelProgressDialog(this.activity);
       switch (message.what)
       {
           default:
               return;
           case 1:
               this.activity.waitPriceText.setText(this.activity.waitCost);
               this.activity.servicePriceText.setText(this.activity.basicPrice);
               this.activity.resultLayout.setVisibility(View.VISIBLE);
               return;
           case 2:
              if (!DataUtils.isEmpty(message.obj))
              {
                 DialogUtils.showMessage(this.activity, message.obj.toString());
                 return;
              }
               DialogUtils.showMessage(this.activity, "获取信息失败，请稍后重试");
               return;
       }
     }
}
