/*
 * Sends a POST that carries the session value and, optionally, a UTF-8 form body, and delivers
 * exactly one message to the handler from finally. On HTTP 200, the body is unquoted and
 * unescaped, then parsed as JSON, and its "r" field becomes msg.what with requestTag as msg.obj.
 * ManagerUtil uses this task for the service-state request with a null tag, and for a password
 * change with the new password as the tag.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class ServerRequestTask implements Runnable {

    private final String url;
    private final String sessionId;
    private final Handler handler;
    private final String requestTag;
    private final List<NameValuePair> formParams;

    /**
     * Without form parameters, the POST is sent with no body.
     */
    ServerRequestTask(String url, String sessionId, Handler handler, String requestTag) {
        this(url, sessionId, handler, requestTag, null);
    }

    ServerRequestTask(String url, String sessionId, Handler handler, String requestTag,
            List<NameValuePair> formParams) {
        this.url = url;
        this.sessionId = sessionId;
        this.handler = handler;
        this.requestTag = requestTag;
        this.formParams = formParams;
    }

    @Override
    public void run() {
        HttpPost post = new HttpPost(url);
        post.setHeader("BRCY-Mobile", "TRUE");
        post.setHeader("Cookie", sessionId);

        // Created before the try so that finally can send it on any path. If anything fails before
        // r is read, what stays 0 and obj stays null.
        Message msg = new Message();

        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            if (formParams != null) {
                post.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));
            }
            HttpResponse response = httpClient.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                String strResult = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                // Strips one surrounding pair of quotes, then turns \" into ", so a body of
                // "{\"r\":1}" becomes {"r":1}.
                if (strResult.startsWith("\""))
                    strResult = strResult.substring(1);
                if (strResult.endsWith("\""))
                    strResult = strResult.substring(0, strResult.length() - 1);

                // Replace \" to "
                strResult = strResult.replace("\\\"", "\"");

                Log.d(ManagerUtil.logTag, "[doRequestServer] strResult: " + strResult);

                JSONObject jsonObj = new JSONObject(strResult);
                int r = jsonObj.getInt("r");

                msg.obj = requestTag;
                msg.what = r;
            } else {
                Log.e(ManagerUtil.logTag, "[doRequestServer] Failed, statusCode: " + statusCode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Because this sends from finally, a non-200 status, an IOException or a JSONException
            // each still produce a message, with what equal to 0.
            handler.sendMessage(msg);
            httpClient.getConnectionManager().shutdown();
        }
    }

}
