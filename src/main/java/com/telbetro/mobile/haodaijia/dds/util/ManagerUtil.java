package com.telbetro.mobile.haodaijia.dds.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.BaseActivity;
import com.telbetro.mobile.haodaijia.dds.activity.map.DriverMapActivity;
import com.telbetro.mobile.haodaijia.dds.activity.order.helper.NewOrderManager;
import com.telbetro.mobile.haodaijia.dds.broadcast.AutoReloginForSessionTimeoutUserReceiver;
import com.telbetro.mobile.haodaijia.dds.broadcast.SendingLocationReceiver;
import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.service.SendingLocationService;
import com.telbetro.mobile.haodaijia.dds.util.ImageUtils.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * The static state here (cookie store, IMEI, login count, alert flag) is shared by every task in
 * the process.
 */
public final class ManagerUtil {

    // Log tag string
    static String logTag = "ManagerUtil";

    // GPS alert shown only once when GPS is turned off
    static boolean gpsAlertShown = false;

    // Cookie Store for all operation
    static CookieStore cookieStore;

    /**
     * Filled by getDeviceImei on the first non-empty read.
     */
    private static String deviceImei;

    // Test how much times that driver had logined
    static int loginCount = 0;

    /**
     * The distance steps for latitude when compute the zoom level of map
     */
    private static double latSteps[] = new double[] { 360, 180, 90, 40, 20, 10, 5, 2, 1, 0.5, 0.2, 0.1, 0.05, 0.02,
            0.01, 0.005 };

    /**
     * The distance steps for longitude when compute the zoom level of map
     */
    private static double lngSteps[] = new double[] { 360, 180, 90, 32, 16, 8, 4, 1.6, 0.8, 0.4, 0.16,
            0.08000000000000002, 0.04000000000000001, 0.016, 0.008, 0.004 };

    /**
     * The height of map
     */
    private static int mapHeight = 300;

    /**
     * The width of map
     */
    private static int mapWidth = 300;

    /**
     * Wraps Location.distanceBetween. The float distance in meters is widened to double.
     */
    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0];
    }

    /**
     * Returns the largest index whose step is at least distance, assuming the steps descend. With
     * latSteps, 30 passes 180, 90 and 40, stops at 20 and gives 3. A distance above steps[1] gives
     * 0, and one at or below the last step gives the last index. Null or a one-element array gives
     * 0.
     */
    private static int findStepIndex(double distance, double steps[]) {
        int index = 1;
        int totalSteps = 0;

        if (steps != null) {
            totalSteps = steps.length;
        }

        for (; index < totalSteps; index++) {
            if (distance <= steps[index]) {
                continue;
            }
            break;
        }

        return index - 1;
    }

    /**
     * Picks a zoom index for a box, with each span divided by its zoom argument. Example: a lat
     * span of 0.05 with mapHeight 300 and zoom1 300 gives 0.055. That passes 0.1 but not 0.05, so
     * latitude alone gives 11.
     */
    public static int getZoomLevel(final int zoom1, final int zoom2, final double lng1, final double lat1,
            final double lng2, final double lat2) {
        int zoomLevel = 0;

        // distanceLng and distanceLat are the distances scaled up by 10% for the
        // border.
        double lngSpan = lng2 - lng1; // Distance of longitude
        // Spans are signed. A negative span passes every step and yields the deepest index, 15.
        double latSpan = lat2 - lat1; // Distance of latitude

        double distanceLng = lngSpan * 1.1 * ManagerUtil.mapWidth / zoom2;
        double distanceLat = latSpan * 1.1 * mapHeight / zoom1;

        int zoomIdxLng = findStepIndex(distanceLng, lngSteps);
        int zoomIdxLat = findStepIndex(distanceLat, latSteps);

        // The smaller index is the wider step, so both spans fit on the map.
        zoomLevel = Math.min(zoomIdxLng, zoomIdxLat);
        return zoomLevel;
    }

    /**
     * Logout from server immediately.
     * 
     * @param ctx
     *            The Android {@code Context}.
     * @param handler
     *            The {@code Handler} responsible the message from Android
     *            {@code Activity} or {@code Service}.
     */
    public static void logout(final Context ctx, final Handler handler) {
        // The request methods check the network first and show a message instead of queuing a
        // task.
        if (!isNetworkAvailable(ctx)) {
            DialogUtils.showMessage(ctx, R.string.alert_no_net);
            return;
        }

        final String url = getServerUrl(ctx) + "/m/logout";
        final DdsApplication app = (DdsApplication) ctx.getApplicationContext();
        // The session ID is read here, so the task sends the value that is current at call time.
        final String sessionId = app.getUserInfo().getSessionId(); // Get
                                                                   // Session-ID
        // 注销线程

        handler.post(new LogoutTask(url, sessionId, handler, ctx));
    }

    /**
     * Sends the service state to the server.
     * 
     * @param ctx
     *            The Android {@code Context}.
     * @param handler
     *            The {@code Handler} responsible message from Android
     *            {@code Activity} or {@code Service}.
     * @param isIdle
     *            {@code true} sends state "o", otherwise "x".
     */
    public static void requestServiceState(final Context ctx, final Handler handler, final boolean isIdle) {
        if (!isNetworkAvailable(ctx)) {
            DialogUtils.showMessage(ctx, R.string.alert_no_net);
            return;
        }

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(getServerUrl(ctx));
        strBuilder.append("/m/s");
        strBuilder.append("?s=");
        if (isIdle) {
            strBuilder.append("o");
        } else {
            strBuilder.append("x");
        }
        final String url = strBuilder.toString();
        final DdsApplication app = (DdsApplication) ctx.getApplicationContext();
        // requestTag is null, so the handler gets the server's r as what and null as obj.
        final String sessionId = app.getUserInfo().getSessionId(); // Get
                                                                   // Session-ID
                                                                   // from
                                                                   // application
                                                                   // scope

        // 请求司机状态线程

        handler.post(new ServerRequestTask(url, sessionId, handler, null));
    }

    /**
     * Without external storage, only an OK dialog appears. Otherwise the two upload actions are
     * offered, and OrderActionListener handles the choice.
     */
    public static void showUploadDialog(final Context ctx, final String orderId) {

        // Check external storage is available
        boolean extStoreAvailable = DisplayUtil.isSdCardAvailable();

        if (!extStoreAvailable) {
            DialogUtils.showDialog(ctx, ctx.getString(R.string.prompt_title), "SD卡不存在，无法使用上传功能。",
                    ctx.getString(R.string.alert_ok), "", "", new NoOpDialogListener());
        } else {
            // Show up upload option dialog
            final String[] actions = new String[] { "上传服务单", "上传客户签名" };
            if (actions.length > 0) {
                DialogUtils.showListDialog(ctx, "上传服务单或者客户签名", new ArrayAdapter<String>(ctx,
                        R.layout.simple_list_item, actions), "", "", "", new OrderActionListener(ctx, orderId), null);
            }
        }
    }

    /**
     * To do Logining.
     * 
     * @param ctx
     *            The Android {@code Context}.
     * @param userName
     *            The name of user who want to log to use DDS, and cannot be
     *            null.
     * @param password
     *            The password for login authentication.
     * @param handler
     *            The {@code Handler} responsible message from Android
     *            {@code Activity} or {@code Service}.
     * 
     * @param requiredDialog
     *            Do you want to show a progress dialog while logining?
     */
    public static void login(final Context ctx, final String userName, final String password, final Handler handler,
            final boolean requiredDialog) {
        if (!isNetworkAvailable(ctx)) {
            DialogUtils.showMessage(ctx, R.string.alert_no_net);
            return;
        }

        if (requiredDialog) {
            // Show progress in case of network delay
            ProgressDialog dialog = DialogUtils.showProgressDialog(ctx,
                    ctx.getString(R.string.progress_title_wait_please), ctx.getString(R.string.progress_content_logining));
            if (dialog != null) {
                // Don't cancelable when using wants to log in
                dialog.setCancelable(false);
                ((BaseActivity) ctx).setProgressDialog(dialog); // Set current
                                                                // ProgressDialog
            }
        }

        // Get application scope SessionId
        final DdsApplication app = (DdsApplication) ctx.getApplicationContext();
        // A stored session ID is sent as both Cookie and Set-Cookie. With none, neither header is
        // set.
        final String sessionId = app.getUserInfo().getSessionId();

        // Login URL
        final String url = getServerUrl(ctx) + "/user.login";

        final HttpPost post = new HttpPost(url);
        post.setHeader("BRCY-Mobile", "TRUE");
        if (sessionId != null) {
            post.setHeader("Cookie", sessionId);
            post.setHeader("Set-Cookie", sessionId);
        }

        // Set connection properties
        final BasicHttpParams httpParams = new BasicHttpParams();
        // 10000 ms gives 10 s to connect and 10 s of read inactivity before giving up.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000); // 创建连接时间
        HttpConnectionParams.setSoTimeout(httpParams, 10000); // 主动放弃阻塞时间
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

        HttpClientParams.setRedirecting(httpParams, true);
        HttpProtocolParams.setUserAgent(httpParams,
                "Mozilla/5.0 (Android; zh-CN; rv:1.9.2) Telbetro-DDS-DriverMobile/11.05");
        // The params go on the request, not the client, because LoginTask builds its own
        // DefaultHttpClient.
        post.setParams(httpParams);

        // 登录线程

        handler.post(new LoginTask(ctx, userName, password, post, app, handler, url));
    }

    /**
     * Set new password and commit to server for modifying.
     * 
     * @param ctx
     *            The Android {@code Context}.
     * @param oldPwd
     *            The old password for comparing.
     * @param newPwd
     *            The modified password for send to server.
     * @param rePwd
     *            The confirmed password, which must be same with new password.
     * @param handler
     *            The {@code Handler} responsible message from Android
     *            {@code Activity} or {@code Service}.
     */
    public static void changePassword(final Context ctx, final String oldPwd, final String newPwd, final String rePwd,
            final Handler handler) {
        // The checks run in this order and stop at the first failure with its own message. Nothing
        // is sent until all of them pass.
        if (!isNetworkAvailable(ctx)) {
            DialogUtils.showMessage(ctx, R.string.alert_no_net);
            return;
        }

        String serverUrl = getServerUrl(ctx);
        if (DataUtils.isEmpty(serverUrl)) {
            DialogUtils.showMessage(ctx, R.string.alert_no_server);
            return;
        }

        if (DataUtils.isEmpty(oldPwd)) {
            DialogUtils.showMessage(ctx, R.string.alert_no_upwd);
            return;
        }

        boolean isSavePwd = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("key_is_sava_pwd", false);
        DdsApplication app = (DdsApplication) ctx.getApplicationContext();
        // The old password is checked locally only when it was saved under "key_is_sava_pwd".
        // Otherwise only the server judges it.
        if (isSavePwd && !oldPwd.equals(app.getUserInfo().getLoginPassword())) {
            DialogUtils.showMessage(ctx, R.string.alert_updata_pwd_fail);
            return;
        }

        if (DataUtils.isEmpty(newPwd)) {
            DialogUtils.showMessage(ctx, R.string.alert_no_new_pwd);
            return;
        }

        // Length must be 6 to 12 inclusive, so 5 or 13 characters are refused.
        if (newPwd.length() < 6 || newPwd.length() > 12) {
            DialogUtils.showMessage(ctx, R.string.alert_notenough_password);
            return;
        }

        if (DataUtils.isEmpty(rePwd) || !newPwd.equals(rePwd)) {
            DialogUtils.showMessage(ctx, R.string.alert_no_new_repwd);
            return;
        }

        // Check 新密码和原始密码是否是同一个密码
        if (newPwd.equals(oldPwd)) {
            DialogUtils.showMessage(ctx, R.string.alert_no_password_same);
            return;
        }

        ProgressDialog dialog = DialogUtils.showProgressDialog(ctx,
                ctx.getString(R.string.progress_title_wait_please), ctx.getString(R.string.progress_content_logining));
        if (dialog != null) {
            dialog.setCancelable(false);
            ((BaseActivity) ctx).setProgressDialog(dialog); // Set current
                                                            // ProgressDialog
        }

        // The IMEI travels in the query string, while both passwords go in the form body.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(getServerUrl(ctx));
        strBuilder.append("/m/setting/pwd");
        strBuilder.append("?imei=").append(getDeviceImei(ctx));

        final List<NameValuePair> pwdParams = new ArrayList<NameValuePair>(2);
        pwdParams.add(new BasicNameValuePair("oldp", oldPwd));
        pwdParams.add(new BasicNameValuePair("newp", newPwd));

        final String url = strBuilder.toString();
        final DdsApplication application = (DdsApplication) ctx.getApplicationContext();
        final String sessionId = application.getUserInfo().getSessionId();

        // newPwd is passed as the requestTag, so the handler gets it back as msg.obj.
        handler.post(new ServerRequestTask(url, sessionId, handler, newPwd, pwdParams));
    }

    /**
     * Resizes the ListView height to fit all items height.
     * 
     * @param listView
     */
    public static void fitListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            int itemsCount = adapter.getCount();

            for (int i = 0; i < itemsCount; i++) {
                View childView = adapter.getView(i, null, listView);
                // measure(0, 0) asks each row for its unconstrained size.
                childView.measure(0, 0);
                totalHeight += childView.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows: 4 rows of 50 px with a 2 px divider give 200 + 6 =
            // 206.
            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * Start to report GPS location to server periodically.
     * 
     * @param locationApp
     */
    public static void startLocationReporting(DdsApplication locationApp) {
        // Cancels any earlier alarm first so that only one repeating alarm exists. This also stops
        // SendingLocationService and clears the new-order handlers.
        stopLocationReporting(locationApp);

        // Used as milliseconds for both the first delay and the period. For example, 30000 means
        // every 30 s.
        long sendingInvl = locationApp.getUserInfo().getSleepTime();

        Intent locationIntent = new Intent(locationApp, SendingLocationReceiver.class);
        locationIntent.setAction("com.dds.cdsa.action.sending.location");

        // Uses the same request code and action as stopLocationReporting, so both build matching
        // PendingIntents and cancel finds this alarm.
        PendingIntent pIntent = PendingIntent.getBroadcast(locationApp, 123002321, locationIntent, 0);

        AlarmManager alarmManaer = (AlarmManager) locationApp.getSystemService(Context.ALARM_SERVICE);

        // Add sending location alarm
        alarmManaer.setRepeating(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + sendingInvl), sendingInvl,
                pIntent);
    }

    /**
     * Check if network is available.
     * 
     * @param ctx
     * @return {@code true} is available, otherwise not.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        // Needs an active network that is both available and connected.
        if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
            return false;
        }

        return true;
    }

    /**
     * Check whether the given day is not today.
     * 
     * @param day
     *            The day you want to compare with today.
     * @return {@code true} is not today, otherwise the {@code day} is today.
     */
    public static boolean isVerifyExpired(String day) {
        // Null or blank counts as expired.
        if (day == null || day.trim().length() == 0) {
            return true;
        }

        // Compares text, so day must be in exactly this zero-padded pattern, in the device's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date());
        return !today.equals(day);
    }

    /**
     * Computes the midpoint of two XY points.
     * 
     * @param x1
     *            X-value of first point
     * @param y1
     *            Y-value of first point
     * @param x2
     *            X-value of second point
     * @param y2
     *            Y-value of second point
     * @return Array containing integers for the Y-value and X-value of the
     *         midpoint of the drawn line between the two points.
     */
    public static int[] getCenter(final int x1, final int y1, final int x2, final int y2) {
        int midX = 0;
        int midY = 0;
        // Any coordinate of 0 or below gives {0, 0}. The result is ordered {y, x}: (10, 20) and
        // (30, 40) give {30, 20}. Odd sums are truncated.
        if (x1 > 0 && y1 > 0 && x2 > 0 && y2 > 0) {
            midX = (x1 + x2) / 2;
            midY = (y1 + y2) / 2;
        }
        return (new int[] { midY, midX });
    }

    /**
     * Check if Wi-Fi network is connected.
     * 
     * @param ctx
     *            The Android {@code Context}
     * @return {@code true} is connected, otherwise not
     */
    public static boolean isWifiConnected(final Context ctx) {
        ConnectivityManager cnnMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cnnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    /**
     * Check the location setting that is GPS turned off. If GPS turned off, you
     * should turn it on manually in current settings menu.
     * 
     * @param ctx
     *            The Android {@code Context}.
     */
    public static void checkGpsEnabled(Context ctx) {
        LocationManager locationMgr = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // gpsAlertShown stops the dialog from stacking. LocationSettingsListener clears it when a
        // button is pressed.
        if (!gpsEnabled && !gpsAlertShown) {
            gpsAlertShown = true;
            DialogUtils.showDialog(ctx, ctx.getString(R.string.prompt_title),
                    ctx.getString(R.string.alert_location_gps), ctx.getString(R.string.title_setting),
                    ctx.getString(R.string.alert_cancel), "", new LocationSettingsListener(ctx));
        }
    }

    /**
     * Stop report GPS location to server.
     * 
     * @param ctx
     */
    public static void stopLocationReporting(Context ctx) {
        Intent locationIntent = new Intent(ctx, SendingLocationReceiver.class);
        locationIntent.setAction("com.dds.cdsa.action.sending.location");

        PendingIntent pIntent = PendingIntent.getBroadcast(ctx, 123002321, locationIntent, 0);

        AlarmManager alarmManaer = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Cancel sending location alarm
        alarmManaer.cancel(pIntent);

        // Stop location posting service
        ctx.stopService(new Intent(ctx, SendingLocationService.class));

        // Also clear new order handlers
        NewOrderManager.getInstance().clearHandlers();
    }

    public static void startSessionKeepAlive(Context ctx) {
        DdsApplication app = (DdsApplication) ctx.getApplicationContext();
        String sessionId = app.getUserInfo().getSessionId();

        // When current session is invalided, then show a prompt dialog
        if (DataUtils.isEmpty(sessionId)) {
            // With no session there is nothing to keep alive, so no alarm is set.
            DialogUtils.showMessage(ctx, R.string.alert_session_timeout);
            return;
        }

        // Cancels the old alarm so that a restart replaces it rather than adding a second one.
        stopSessionKeepAlive(ctx);
        // Retrieve current session timeout in milliseconds
        long invl = 1000L * app.getUserInfo().getSessionTimeout();

        Intent relogIntent = new Intent(ctx, AutoReloginForSessionTimeoutUserReceiver.class);
        relogIntent.setAction("keep_login_status");

        // The request code and action differ from the location alarm, so the two never replace
        // each other. stopSessionKeepAlive must use the same pair.
        PendingIntent pIntent = PendingIntent.getBroadcast(ctx, 123000321, relogIntent, 0);

        // invl treats getSessionTimeout as seconds, so 1800 gives a first fire and period of
        // 1,800,000 ms.
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // To keep log-on continuously for session timeout
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + invl), invl, pIntent);
    }

    public static void stopSessionKeepAlive(Context ctx) {
        Intent relogIntent = new Intent(ctx, AutoReloginForSessionTimeoutUserReceiver.class);
        relogIntent.setAction("keep_login_status");

        PendingIntent pIntent = PendingIntent.getBroadcast(ctx, 123000321, relogIntent, 0);

        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pIntent); // Cancel keep login alarm
    }

    /**
     * Open and display Map for driver to browse current location and its
     * world-map.
     * 
     * @param ctx
     */
    public static void openDriverMap(Context ctx) {
        if (CurrentLocationOverlay.getLocation() != null) {
            ctx.startActivity(new Intent(ctx, DriverMapActivity.class));
        } else {
            DialogUtils.showMessage(ctx, R.string.alert_no_local);
        }
    }

    /**
     * Get the IMEI of the mobile device.
     * 
     * @param ctx
     * @return The IMEI.
     */
    public static String getDeviceImei(Context ctx) {
        // Cached after the first read. An empty result is read again on the next call.
        if (DataUtils.isEmpty(deviceImei)) {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            deviceImei = tm.getDeviceId();
        }

        return deviceImei;
    }

    /**
     * Call company's telephone number to DDS service.
     * 
     * @param ctx
     */
    public static void callCompany(Context ctx) {
        DdsApplication app = (DdsApplication) ctx.getApplicationContext();
        String companyTele = app.getAppConfig().getCompanyTelephone();
        if (DataUtils.isEmpty(companyTele)) {
            DialogUtils.showMessage(ctx, "无法获取电话号码");
            return;
        }

        // Strip a trailing comma from the company telephone numbers
        if (companyTele.lastIndexOf(",") == (companyTele.length() - 1)) {
            // Only one trailing comma is removed, so "a,b," becomes "a,b".
            companyTele = companyTele.substring(0, companyTele.lastIndexOf(","));
        }

        final String[] phoneNumbers = companyTele.split(",");
        if (phoneNumbers != null && phoneNumbers.length > 0) {
            // A single number dials directly. Several numbers show a pick list handled by
            // CompanyPhoneListener.
            if (phoneNumbers.length == 1) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumbers[0]));
                // NEW_TASK allows starting this from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } else {
                DialogUtils.showListDialog(ctx, "公司电话",
                        new ArrayAdapter<String>(ctx, R.layout.simple_list_item, phoneNumbers), "", "", "",
                        new CompanyPhoneListener(phoneNumbers, ctx), null);
            }
        }
    }

    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            // Stays 0 if the package lookup fails.
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Retrieve server's URL.
     * 
     * @param ctx
     */
    private static String getServerUrl(Context ctx) {
        // Every request URL starts from this configured base, with its path appended.
        DdsApplication app = (DdsApplication) ctx.getApplicationContext();
        return app.getAppConfig().getApplicationUrl();
    }

}
