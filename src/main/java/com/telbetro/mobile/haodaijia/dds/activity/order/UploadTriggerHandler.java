/*
 * Starts the signature upload when message 10 arrives and the activity's upload task is not
 * already running; all other messages are ignored.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

final class UploadTriggerHandler extends Handler {

	   final SignActivity activity;

   UploadTriggerHandler(SignActivity activity)
   {
     this.activity = activity;
   }

   public final void handleMessage(Message message)
   {
     if ((message.what == 10) && (this.activity.uploadTask.getStatus() != AsyncTask.Status.RUNNING))
       this.activity. uploadTask.execute(new String[] { "" });
   }
}
