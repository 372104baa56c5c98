/*
 * Uploads the signature image in the background as a multipart POST to the app's
 * "/m/order/receive" path, sending the file name and the image file from the photo directory. The
 * reply text goes to an UploadResultRunnable posted on the activity's handler, which updates the
 * screen. doInBackground itself returns null, so onPostExecute receives nothing.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.AsyncTask;

import com.telbetro.mobile.haodaijia.dds.http.HttpPoster;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

final class UploadPictureTask extends AsyncTask {
    final SignActivity activity;

	   UploadPictureTask(SignActivity activity)
	   {
	     this.activity = activity ;
	   }

	   protected final Object doInBackground(Object[] params)
	   {
	     return uploadSignature();
	   }

	   private String uploadSignature()
	   {
	     String applicationUrl = this.activity.app.getAppConfig().getApplicationUrl();
	     StringBuffer url = new StringBuffer(applicationUrl);
	    url.append("/m/order/receive");

	     MultipartEntity entity = new MultipartEntity();
	     try
	     {
	    	 // If the file name cannot be encoded, this part is left out and the upload still goes
	    	 // ahead.
	    	 entity.addPart("fileName", new StringBody(this.activity.signFileName));
	     }
	     catch (UnsupportedEncodingException e1)
	     {
	       e1.printStackTrace();
	     }
	     // The path joins the photo directory directly to the file name, so the directory string
	     // must end with a separator for the file to be found.
	     FileBody signFile = new FileBody(new File(PathUtil.getPhotoDir(this.activity) + this.activity.signFileName));
	     entity.addPart("imageFile", signFile);
	     List headers = new ArrayList();
	     // Each header is a name and value pair; the session id is sent as the Cookie value.
	     headers.add(new String[] { "BRCY-Mobile", "TRUE" });
	     headers.add(new String[] { "IMEI", ManagerUtil.getDeviceImei(activity) });
	     headers.add(new String[] { "Cookie", this.activity.app.getUserInfo().getSessionId() });

	     String result = HttpPoster.post(url.toString(), entity, headers);
	     this.activity.handler.post(new UploadResultRunnable(this, result));
	     return null;
	   }

	   protected final void onPostExecute(Object result)
	   {
	     super.onPostExecute(result);
	   }
	 }
