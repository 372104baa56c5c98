/*
 * Performs the login request on whatever thread runs it and reports the outcome through the
 * handler. It posts a UTF-8 form with the device IMEI, the credentials and the version code,
 * reusing and then replacing ManagerUtil's shared cookie store. It copies a header value from the
 * response into the application's UserInfo as the session value. On HTTP 200, the JSON "r" field
 * becomes the message code with the parsed object attached, and when r is 1 the server settings
 * are stored and saved. Non-200 responses send the status code, and any exception sends 2.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.pojo.UserInfo;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ManagerUtil.login builds the HttpPost with its headers, timeouts and user agent; this task only
 * adds the form body.
 */
final class LoginTask implements Runnable {

    private final Context context;
    private final String userName;
    private final String password;
    private final HttpPost post;
    private final DdsApplication app;
    private final Handler handler;
    private final String url;

    LoginTask(Context context, String userName, String password, HttpPost post, DdsApplication app, Handler handler,
            String url) {
        this.context = context;
        this.userName = userName;
        this.password = password;
        this.post = post;
        this.app = app;
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {

        // A new client is created on each run, and its connection manager is shut down in finally,
        // so it is never reused.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            // Get device imei
            String deviceImei = ManagerUtil.getDeviceImei(context);

            // The capacity of 6 matches the six fields added below.
            List<NameValuePair> paramList = new ArrayList<NameValuePair>(6);
            paramList.add(new BasicNameValuePair("lt", "driverMobile"));
            paramList.add(new BasicNameValuePair("imei", deviceImei));
            paramList.add(new BasicNameValuePair("n", userName));
            paramList.add(new BasicNameValuePair("p", password));
            paramList.add(new BasicNameValuePair("version", String.valueOf(ManagerUtil.getVersionCode(context))));
            paramList.add(new BasicNameValuePair("os", "android"));

            post.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
            // Reusing the shared store sends cookies from an earlier login. On the first login the
            // client's own empty store is used.
            if (ManagerUtil.cookieStore != null) {
                httpClient.setCookieStore(ManagerUtil.cookieStore);
            }

            HttpResponse response = httpClient.execute(post);
            // Keep the cookies for later requests
            ManagerUtil.cookieStore = httpClient.getCookieStore();

            String newSessionId = null;

            // The Cookie header is tried first, then Set-Cookie. The whole header value is kept
            // and later sent back as the Cookie header by LogoutTask and ServerRequestTask.
            Header cookieHeader = response.getFirstHeader("Cookie");
            if (cookieHeader == null) {
                cookieHeader = response.getFirstHeader("Set-Cookie");
            }

            if (cookieHeader != null) {
                newSessionId = cookieHeader.getValue();
            }

            // Retrieve application scope instance for current user
            UserInfo userInfo = app.getUserInfo();
            // Update session ID for calling other interfaces
            if (newSessionId != null) {
                // This happens before the status check, so even a failed login can replace the
                // stored session value.
                userInfo.setSessionId(newSessionId);
            } else {
                Log.e(ManagerUtil.logTag, "XXXXXXXXXXXX, cookie: sessionId is null");
            }

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                String strResult = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                // Parsing follows extractJson. A missing "r" field throws JSONException, which is
                // reported as 2.
                strResult = DataUtils.extractJson(strResult);

                JSONObject jsonObj = new JSONObject(strResult);
                int r = jsonObj.getInt("r");
                // 如果成功
                if (r == 1) {
                    // A process-wide counter of successful logins, used only in the log line
                    // below.
                    ManagerUtil.loginCount++;
                    Log.i(ManagerUtil.logTag, "[doLogon] Succeed to login by user: " + this.userName + " , times: "
                            + ManagerUtil.loginCount);

                    // 登录成功后，将一些客户端配置需要的信息预存
                    long m = jsonObj.getLong("m");
                    // Any missing key throws JSONException, so the handler receives 2 instead of
                    // 1, although loginCount has already been incremented.
                    String t = jsonObj.getString("t");
                    String s = jsonObj.getString("s");
                    String pot = jsonObj.getString("pot");
                    long sessionTimeout = jsonObj.getLong("sessionTimeout");

                    // Set company's public telephone number
                    app.getAppConfig().setCompanyTelephone(t);

                    // Update user online state
                    userInfo.setOnlineState(s);
                    // Update sleep time
                    userInfo.setSleepTime(m);
                    // Update user's login name
                    userInfo.setLoginName(this.userName);
                    // Update user's password
                    userInfo.setLoginPassword(this.password);

                    // Update location offset threshold.
                    userInfo.setLocationOffsetThreshold(pot);
                    // Update session timeout from server
                    userInfo.setSessionTimeout(sessionTimeout);

                    // Update application configurations
                    AppPreferences.savePreferences(app);
                }

                // Sent for every parsed 200 response, successful or not. Receivers read the JSON
                // object from msg.obj.
                Message msg = new Message();
                msg.what = r;
                msg.obj = jsonObj;
                handler.sendMessage(msg);
            } else {
                // The raw HTTP status, for example 404 or 500, becomes msg.what, with no object
                // attached.
                handler.sendEmptyMessage(statusCode);
                Log.e(ManagerUtil.logTag, "Failed, statusCode: " + statusCode);
            }
        } catch (UnknownHostException e) {
            // All network and parse failures map to 2. The catch blocks differ only in their log
            // text.
            handler.sendEmptyMessage(2);
            Log.e(ManagerUtil.logTag, "Occurred UnknownHostException when to access url: " + url, e);
        } catch (ConnectTimeoutException e) {
            handler.sendEmptyMessage(2);
            Log.e(ManagerUtil.logTag, "Occurred ConnectTimeoutException when to access url: " + url, e);
        } catch (IOException e) {
            handler.sendEmptyMessage(2);
            Log.e(ManagerUtil.logTag, "Occurred IOException when to access url: " + url, e);
        } catch (JSONException e) {
            handler.sendEmptyMessage(2);
            Log.e(ManagerUtil.logTag, "Occurred JSONException when to access url: " + url, e);
        } catch (Exception e) {
            handler.sendEmptyMessage(2);
            Log.e(ManagerUtil.logTag, "Occurred Exception when to access url: " + url, e);
        } finally {
            // Releases connections whether the request succeeded or failed.
            httpClient.getConnectionManager().shutdown();
        }
    }

}
