/*
 * Applies the upload reply on the activity's handler thread. It closes the upload dialog and
 * copies the reply's "result" flag into hasOrderPicture for each finished order whose id matches
 * the activity's order. It then either reports success and closes the screen, or shows the server
 * message or a default failure text.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

import org.json.JSONObject;

import java.util.Iterator;

final class UploadResultRunnable implements Runnable {
     final UploadPictureTask task;
     private final String response;
     UploadResultRunnable(UploadPictureTask uploader, String result)
     {
        this.task=uploader;
       this.response = result;
     }

     public final void run()
     {
       this.task.activity.hideUploadDialog();
       if (this.task.activity.uploadDialog.isShowing())
         this.task.activity.uploadDialog.cancel();

         // A reply that is not a JSON object lands in the catch and shows the default failure
         // text.
         try
         {
           JSONObject jsonobject = new JSONObject(response);
           Iterator iterator = this.task.activity.app.getFinishedOrders().iterator();
           // Every matching order is updated, not just the first, because the loop runs to the end
           // of the list.
           do
           {
             if (!iterator.hasNext())
               break;
             OrderInfo orderinfo = (OrderInfo)iterator.next();
             if (orderinfo.getOrderId().equals(this.task.activity.orderId))
               orderinfo.setHasOrderPicture(jsonobject.optBoolean("result"));
           }
           while (true);

           if (jsonobject.optBoolean("result"))
           {
             DialogUtils.showMessage(task.activity, "上传成功！");

             task.activity.finish();
             return;
           }

           String msg = null;
           if (DataUtils.isEmpty(jsonobject.optString("msg")))
             msg = "上传失败，请稍候重试!";
           else
             msg = jsonobject.optString("msg");

           DialogUtils.showMessage(task.activity, msg);
           return;
         }
         catch (Exception e)
         {
           e.printStackTrace();
           DialogUtils.showMessage(task.activity, "上传失败，请稍候重试!");
         }

     }


}
