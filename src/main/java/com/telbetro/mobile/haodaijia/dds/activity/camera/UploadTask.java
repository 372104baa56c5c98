/*
 * Uploads the order photo on a background thread. It builds a multipart POST to the configured
 * base URL plus "/m/order/receive", with a fileName text part and an imageFile part read from
 * photoPath. Three headers go with it: a mobile flag, the device IMEI and the session id as the
 * cookie. The reply string goes to UploadResultTask through the activity's handler, not through
 * the AsyncTask result. That is why doInBackground returns null and onPostExecute adds nothing.
 */
package com.telbetro.mobile.haodaijia.dds.activity.camera;

import android.os.AsyncTask;

import com.telbetro.mobile.haodaijia.dds.http.HttpPoster;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

final class UploadTask extends AsyncTask<Object, Void, String> {
    final CameraActivity activity;

    UploadTask(final CameraActivity cameraActivity) {
        super();
        this.activity = cameraActivity;
    }

    private String upload() {

        String url = activity.app.getAppConfig().getApplicationUrl();

        StringBuffer urlBuffer = new StringBuffer(url).append("/m/order/receive");

        MultipartEntity multipartEntity = new MultipartEntity();
        try {
            // If the text part cannot be encoded it is left out, and the request is still sent.
            multipartEntity.addPart("fileName", new StringBody(activity.fileName));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // When load has run, this file holds the downscaled JPEG that load rewrote, not the
        // camera's original.
        multipartEntity.addPart("imageFile", new FileBody(new File(activity.photoPath)));

        List<String[]> headers = new ArrayList<String[]>();

        headers.add(new String[] { "BRCY-Mobile", "TRUE" });
        headers.add(new String[] { "IMEI", ManagerUtil.getDeviceImei(activity) });
        headers.add(new String[] { "Cookie", activity.app.getUserInfo().getSessionId() });

        String result = HttpPoster.post(urlBuffer.toString(), multipartEntity, headers);

        // The handler was created in the activity's field initializer, so UploadResultTask runs on
        // the thread that built the activity, where it can touch views.
        activity.handler.post(new UploadResultTask(this, result));

        return null;
    }

    @Override
    protected final String doInBackground(final Object... params) {
        return upload();
    }

    @Override
    protected final void onPostExecute(final String result) {
        super.onPostExecute(result);
    }

}
