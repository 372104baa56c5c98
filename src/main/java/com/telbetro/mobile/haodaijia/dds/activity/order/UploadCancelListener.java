/*
 * When the upload dialog is cancelled, this cancels the activity's upload task and allows
 * interruption; any exception from that call, such as one from a null task, is printed and
 * swallowed.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

final class UploadCancelListener implements DialogInterface.OnCancelListener {
     UploadCancelListener(SignActivity activity)
     {
       this.activity = activity;
     }

     final SignActivity activity;
     public final void onCancel(DialogInterface dialog)
     {
       try
       {
          this.activity.uploadTask.cancel(true);
         return;
       }
       catch (Exception e)
       {
         e.printStackTrace();
       }
     }
   }
