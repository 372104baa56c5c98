/*
 * Posts a logout request that carries the stored session value as the Cookie header, then reports
 * the outcome to the handler. It sends 1 for HTTP 200 and 0 for any other status. On an
 * IOException it sends 2 and also shows an error message. The response body is only logged.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telbetro.mobile.haodaijia.dds.R;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

final class LogoutTask implements Runnable {

    private final String url;
    private final String sessionId;
    private final Handler handler;
    private final Context context;

    LogoutTask(String url, String sessionId, Handler handler, Context context) {
        this.url = url;
        this.sessionId = sessionId;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        HttpPost post = new HttpPost(url);
        post.setHeader("BRCY-Mobile", "TRUE");
        // The session value comes from UserInfo, where LoginTask stored the raw cookie header
        // value.
        post.setHeader("Cookie", sessionId);

        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                String strResult = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                strResult = DataUtils.extractJson(strResult);
                Log.d(ManagerUtil.logTag, "[doLogout] Succeed to logout, result: " + strResult);
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                Log.e(ManagerUtil.logTag, "[doLogout] Failed to logout");
                handler.sendEmptyMessage(0);
            }
        } catch (IOException e) {
            handler.sendEmptyMessage(2);
            // This runs on the handler's thread, because ManagerUtil.logout posts the task to that
            // handler.
            DialogUtils.showMessage(context, R.string.alert_ocurred_exception_to_logout);
            e.printStackTrace();
        } finally {
            // Runs after every outcome, including the IOException path.
            httpClient.getConnectionManager().shutdown();
        }
    }

}
