/*
 * Keeps a current driver position, buffers it and uploads it to the server, while also recording
 * the track of the order in service and writing location diagnostics. onCreate starts Baidu and
 * AMap location updates. Each Baidu callback picks a point, falling back to the last AMap location
 * when Baidu gives none, and stores it with city and address in CurrentLocationOverlay. Each
 * onStart, throttled by intervalMillis, copies that point into the static locationLog and starts a
 * SendLocationTask, or counts a miss. postLocations sends the buffer, trims what was sent on
 * success and passes pushed or auto-assigned orders to orderHandler.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.GeoPoint;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.activity.notice.request.NoticeApi;
import com.telbetro.mobile.haodaijia.dds.activity.order.ExecutingOrderInfoCache;
import com.telbetro.mobile.haodaijia.dds.activity.order.UnreceivedOrderStore;
import com.telbetro.mobile.haodaijia.dds.map.CoordinateConverter;
import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.pojo.NoticeInfo;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;
import com.telbetro.mobile.haodaijia.dds.util.file.FileUtil;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台服务，每隔一段时间上报一次坐标信息.
 */
public class SendingLocationService extends Service implements
        BDLocationListener {

    private final String TAG = "SendingLocationService";

    DdsApplication app;
    String serverUrl;
    /**
     * Device IMEI, put in front of the buffered records in every upload payload.
     */
    String deviceId;
    private DateFormat timeFormat;

    /*
     * 连续无法上报坐标的最大次数
     */
    private final int maxFailures = 3;
    /**
     * Counts onStart passes that had no usable point or found the network down; reset to 0 only by
     * a successful upload.
     */
    public long noLocationCount = 0;
    /**
     * Stays true until one msgNone prompt has been sent in the current failure streak, so
     * postLocations prompts at most once per streak; a successful upload sets it back.
     */
    boolean firstAttempt = true;
    /*
     * 连续上报失败次数
     */
    int failureCount = 0;
    /**
     * Threshold on failureCount: an unknown server reply prompts once failureCount has reached 3,
     * while a host or timeout error prompts only once it exceeds 3.
     */
    private final int retryLimit = 3;
    /**
     * Static buffer of records ';lat,lng,time,type' shared by every instance; onStart appends to
     * it and a successful upload trims it from the front, so unsent records pile up while offline
     * or failing.
     */
    static StringBuilder locationLog = new StringBuilder();
    private final String fieldSeparator = ";";
    private final String valueSeparator = ",";
    /**
     * Counts uploads started from onStart and wraps back to 0 on reaching Long.MAX_VALUE.
     */
    static long sentCount = 0;

    /**
     * Compared with the 'r' field of the server reply in postLocations.
     */
    private final String statusSuccess = "1";
    private final String statusFailed = "0";

    private LocationClient baiduClient = null;

	/* 百度地图坐标服务 begin ---------------------------------------- */
    private final boolean enabled = true;
    private final String addrType = "all";
    /**
     * Baidu coordinates are used as delivered, while AMap coordinates go through
     * CoordinateConverter before use.
     */
    private final String coordType = "bd09ll";
    /**
     * Baidu scan interval in ms, the same 15000 ms interval that onCreate requests from AMap.
     */
    private final int scanSpan = 15000;
    private final String prodName = "SampleApp";

    /**
     * Time of the last throttled pass in onStart; the starting value 0 makes the first start run
     * at once.
     */
    private long lastRunTime = 0;
    /**
     * Minimum gap in ms between throttled passes in onStart.
     */
    private long intervalMillis = 8000;
    /**
     * Last coordinate appended to locationLog, used while offline to avoid buffering an unchanged
     * point again.
     */
    private double lastLatitude = 0.0;
    private double lastLongitude = 0.0;

    private final String gpsProvider = "gps";
    private final String networkProvider = "network";
    /**
     * Type tag stored with each buffered record: 'gps' after a Baidu GPS location, 'network' after
     * a Baidu network location that was used while no order was in service.
     */
    private String locationType = gpsProvider;

    /* 百度地图坐标服务 end -------------------------------- */

    private int tickCount = 0;

    /* 高德坐标服务 */
    private LocationManagerProxy amapManager = null;
    /**
     * Most recent AMap location, used in onReceiveLocation as a fallback for city, address and
     * position; every use here checks it for null.
     */
    AMapLocation lastAmapLocation;
    private AMapLocationListener amapListener = new AmapLocationListener(this);

    // 获取新通知列表消息循环对象
    private Handler noticeHandler = new NoticeHandler(this);

    // 新推送订单的消息类型
    final int msgNewPushOrders = 1111;

    /**
     * Receives msgNewPushOrders messages carrying the pushed order JSON array, plus
     * StartOrderServiceRunnable posts, from postLocations.
     */
    Handler orderHandler = new OrderHandler(this);

    /**
     * Returns null, so the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Formats the time field of each buffered record.
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        app = (DdsApplication) getApplicationContext();
        // serverUrl stays null when there is no app config.
        if (app.getAppConfig() != null) {
            serverUrl = app.getAppConfig().getApplicationUrl() + "/m/p";
        }
        if (app.getUserInfo() != null) {
            /* 根据待机时间设置心跳时间间隔 */
            intervalMillis = app.getUserInfo().getSleepTime();
            // For example, a sleep time of 30000 gives a 10000 ms gap and 15000 gives 8000 ms.
            if (intervalMillis >= 20000) {
                intervalMillis = 10000;
            } else {
                intervalMillis = 8000;
            }
        }

        deviceId = ManagerUtil.getDeviceImei(this);

		/* 百度地图坐标服务 -------------------------------- */
        baiduClient = new LocationClient(app);
        baiduClient.registerLocationListener(this);
        // Options: GPS on, bd09ll coordinates, full address, one location every 15 s, no cached
        // results.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType(coordType); // 设置坐标类型
        option.setAddrType(addrType);
        option.setScanSpan(scanSpan);
        option.setProdName(prodName);
        option.disableCache(true);
        option.setPriority(1);
        baiduClient.setLocOption(option);
        baiduClient.start();
        lastRunTime = 0;

        ExecutingOrderInfoCache.getInstance().init(this);

		/* 高德地图服务 ----------------------------------- */
        amapManager = LocationManagerProxy.getInstance(this);
        amapManager.setGpsEnable(true);
        // AMap updates come from its 'lbs' provider at most every 15000 ms or 10 m of movement;
        // onDestroy removes this listener.
        amapManager.requestLocationUpdates(
                "lbs",
                15000L, 10.0F, amapListener);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Undoes the listener registrations made in onCreate for both location sources before the
        // references are cleared.
        if (baiduClient != null) {
            baiduClient.unRegisterLocationListener(this);
            baiduClient.stop();
        }
        if (amapManager != null) {
            amapManager.removeUpdates(amapListener);
            amapManager.destory();
        }
        baiduClient = null;
        amapManager = null;
        super.onDestroy();
    }

    /** The pending order in service (task status 3), or null. */
    private OrderInfo orderInService() {
        // Requires app.getPendingOrders() to be non-null; if several orders are in service, the
        // first in list order wins.
        for (OrderInfo order : app.getPendingOrders()) {
            if (order.getOrderTaskStatus() == OrderInfo.OrderTaskStatus_StartService) {
                return order;
            }
        }
        return null;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The order in service, if any, decides whether track recording applies.
        OrderInfo orderInfo = orderInService();
        GeoPoint nowPoint = null;
        /* 百度地址服务的位置更新 */
        if (null != location) {
            // With a Baidu location, city and address come from it, and the last AMap location
            // fills in whichever one is empty.
            String city = location.getCity();
            // The street number is what gets stored as the district.
            String district = location.getStreetNumber();
            String address = location.getAddrStr();
            if (DataUtils.isEmpty(city) && lastAmapLocation != null) {
                city = lastAmapLocation.getCity();
            }
            if (DataUtils.isEmpty(address) && lastAmapLocation != null) {
                try {
                    Bundle bundle = lastAmapLocation.getExtras();
                    if (bundle != null) {
                        address = bundle.getString("desc");
                    }
                    // The AMap description is cut at the first '靠近', keeping only the text before
                    // it.
                    if (!DataUtils.isEmpty(address) && address.contains("靠近")) {
                        address = address.substring(0, address.indexOf("靠近"));
                    }
                } catch (Exception e) {
                }
            }
            // City is overwritten only when non-empty, while district and address are always
            // replaced, even by null or empty values.
            if (!DataUtils.isEmpty(city)) {
                CurrentLocationOverlay.setCity(city);
            }
            CurrentLocationOverlay.setDistrict(district);
            CurrentLocationOverlay.setAddress(address);
            // Degrees become truncated micro-degrees, so 39.9151234 gives 39915123.
            nowPoint = new GeoPoint((int) (location.getLatitude() * 1e6),
                    (int) (location.getLongitude() * 1e6));

            // GPS locations always move the overlay point and, while an order is in service,
            // append 'latE6,lngE6;' to that order's <orderId>.txt track file and tick the order
            // list view.
            if (BDLocation.TypeGpsLocation == location.getLocType()) {
                locationType = gpsProvider;
                CurrentLocationOverlay.setLocation(nowPoint);
                if (orderInfo != null
                        && orderInfo.getOrderTaskStatus() == OrderInfo.OrderTaskStatus_StartService) {
                    String fileName = orderInfo.getOrderId() + ".txt";
                    StringBuilder builder = new StringBuilder();
                    builder.append(nowPoint.getLatitudeE6());
                    builder.append(",").append(nowPoint.getLongitudeE6())
                            .append(";");
                    FileUtil.writeFile(PathUtil.getDataDir(this) + fileName,
                            builder.toString(), true);

                    if (app.getOrderListView() != null) {
                        app.getOrderListView().onTick();
                    }
                }
            } else if (BDLocation.TypeNetWorkLocation == location.getLocType()) {
                // Network locations are ignored for position while an order is in service, so its
                // track and the shown point follow GPS only; other location types change only city
                // and address.
                if (orderInfo == null
                        || orderInfo.getOrderTaskStatus() != OrderInfo.OrderTaskStatus_StartService) {
                    locationType = networkProvider;
                    CurrentLocationOverlay.setLocation(nowPoint);
                }
            }
        } else {
            // With no Baidu location, the last AMap location is used if present: the district is
            // cleared, and spaces, the city name and anything from '靠近' onward are stripped from
            // its description.
            if (lastAmapLocation != null) {
                String address = "";
                Bundle bundle = lastAmapLocation.getExtras();
                if (bundle != null) {
                    address = bundle.getString("desc");
                }
                CurrentLocationOverlay.setCity(lastAmapLocation.getCity());
                CurrentLocationOverlay.setDistrict("");
                if (!DataUtils.isEmpty(address)) {
                    address = address.replaceAll(" ", "");
                    if (lastAmapLocation.getCity() != null) {
                        address = address.replaceAll(lastAmapLocation.getCity(), "");
                    }
                    if (address.contains("靠近")) {
                        address = address.substring(0, address.indexOf("靠近"));
                    }
                    CurrentLocationOverlay.setAddress(address);
                }
                // nowPoint stays null when neither Baidu nor AMap has a location.
                double[] gtPoint = CoordinateConverter.convert(
                        lastAmapLocation.getLatitude(),
                        lastAmapLocation.getLongitude());
                nowPoint = new GeoPoint((int) (gtPoint[0] * 1e6),
                        (int) (gtPoint[1] * 1e6));
                // The AMap provider is handled like a Baidu location type: 'lbs' acts like a
                // network location and 'gps' like a GPS location, including track recording.
                if ("lbs".equals(lastAmapLocation.getProvider())) {
                    if (orderInfo == null
                            || orderInfo.getOrderTaskStatus() != OrderInfo.OrderTaskStatus_StartService) {
                        CurrentLocationOverlay.setLocation(nowPoint);
                    }
                } else if ("gps".equals(lastAmapLocation.getProvider())) {
                    CurrentLocationOverlay.setLocation(nowPoint);
                    if (orderInfo != null
                            && orderInfo.getOrderTaskStatus() == OrderInfo.OrderTaskStatus_StartService) {
                        String fileName = orderInfo.getOrderId() + ".txt";
                        StringBuilder builder = new StringBuilder();
                        builder.append(nowPoint.getLatitudeE6());
                        builder.append(",").append(nowPoint.getLongitudeE6())
                                .append(";");
                        FileUtil.writeFile(PathUtil.getDataDir(this) + fileName,
                                builder.toString(), true);

                        if (app.getOrderListView() != null) {
                            app.getOrderListView().onTick();
                        }
                    }
                }
            }
        }

        /* 记录定位日志 */
        final Date currentTime = new Date();
        // Builds one diagnostic line per callback: the Baidu location, the raw and converted AMap
        // points with their distances in meters to the Baidu point, then the chosen point with
        // city and address.
        StringBuilder log = new StringBuilder();
        log.append(DataUtils.formatDate("yyyy-MM-dd HH:mm:ss ", currentTime));
        // postLog gets content only when Baidu gave no location or an empty address, and only then
        // is a line appended to the day's _p.txt file.
        StringBuilder postLog = new StringBuilder();
        log.append("baidu：");
        if (location == null) {
            log.append("null");
            postLog.append(DataUtils
                    .formatDate("yyyy-MM-dd HH:mm:ss ", currentTime));
            postLog.append("baidu location is null,");
        } else {
            log.append((int) (location.getLatitude() * 1e6)).append(",");
            log.append((int) (location.getLongitude() * 1e6)).append(",");
            log.append(location.getCity()).append(",");
            log.append(location.getAddrStr());
        }
        log.append(";amap：");
        if (lastAmapLocation == null) {
            log.append("null");
        } else {
            GeoPoint originPoint = new GeoPoint(
                    (int) (lastAmapLocation.getLatitude() * 1e6),
                    (int) (lastAmapLocation.getLongitude() * 1e6));
            double[] gtPoint = CoordinateConverter.convert(
                    lastAmapLocation.getLatitude(),
                    lastAmapLocation.getLongitude());
            log.append("gt：").append(originPoint.getLatitudeE6());
            log.append(",").append(originPoint.getLongitudeE6());
            if (location != null) {
                log.append(",dis：")
                        .append((int) ManagerUtil.distanceMeters(
                                lastAmapLocation.getLatitude(),
                                lastAmapLocation.getLongitude(),
                                location.getLatitude(), location.getLongitude()))
                        .append("米");
            }
            log.append("convert：").append((int) (gtPoint[0] * 1e6));
            log.append(",").append((int) (gtPoint[1] * 1e6));
            if (location != null) {
                log.append(",dis")
                        .append((int) ManagerUtil.distanceMeters(
                                gtPoint[0], gtPoint[1],
                                location.getLatitude(), location.getLongitude()))
                        .append("米");
            }
            log.append(",").append(lastAmapLocation.getProvider());
            Bundle bundle = lastAmapLocation.getExtras();
            if (bundle != null) {
                log.append(",").append(bundle.getString("desc"));
            }
        }
        log.append(";");
        log.append("取值：");
        if (nowPoint != null) {
            log.append(nowPoint.getLatitudeE6());
            log.append(",").append(nowPoint.getLongitudeE6());
        }
        log.append(",").append(CurrentLocationOverlay.getCity());
        log.append(",").append(CurrentLocationOverlay.getAddress());
        log.append("\n");
        if (location != null
                && DataUtils.isEmpty(location.getAddrStr())) {
            postLog.append("baidu address str is null.");
        }
        if (!DataUtils.isEmpty(postLog.toString())) {
            postLog.append(";send to server：");
            if (nowPoint != null) {
                postLog.append(nowPoint.getLatitudeE6());
                postLog.append(",").append(nowPoint.getLongitudeE6());
            }
            postLog.append(",").append(CurrentLocationOverlay.getCity());
            postLog.append(",").append(CurrentLocationOverlay.getAddress());
            postLog.append("\n");
        }
        FileUtil.writeFile(
                PathUtil.getDataDir(this)
                        + DataUtils.formatDate("yyyy-MM-dd", currentTime)
                        + ".txt", log.toString(), true);
        if (!DataUtils.isEmpty(postLog.toString())) {
            FileUtil.writeFile(
                    PathUtil.getDataDir(this)
                            + DataUtils
                            .formatDate("yyyy-MM-dd", currentTime)
                            + "_p.txt", postLog.toString(), true);
        }
        // Looks for a _p.txt file dated one day after the current time and, if it exists, hands it
        // to SendLogTask.
        Calendar tmrCalendar = new GregorianCalendar();
        tmrCalendar.setTime(currentTime);
        tmrCalendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
        String tmrFilePath = PathUtil.getDataDir(this)
                + DataUtils.formatDate("yyyy-MM-dd", tmrCalendar.getTime())
                + "_p.txt";
        File tmrFile = new File(tmrFilePath);
        if (tmrFile.exists()) {
            new SendLogTask(this, tmrFile).execute();
        }
    }

    /**
     * POI results are not used.
     */
    @Override
    public void onReceivePoi(BDLocation location) {
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Every start restarts the Baidu client if it has stopped, even when the throttled pass
        // below is skipped.
        if (baiduClient != null && !baiduClient.isStarted()) {
            baiduClient.start();
        }
        // Throttle: the pass runs only after intervalMillis has passed since lastRunTime, so
        // starts 3 s apart with an 8000 ms gap run on every third start.
        if (System.currentTimeMillis() - lastRunTime >= intervalMillis) {
            try {
                GeoPoint geoPoint = CurrentLocationOverlay.getLocation();
                // A point counts only if its latitude or longitude is positive, so (0,0) and a
                // point with both values negative count as misses.
                if (geoPoint != null
                        && (geoPoint.getLatitudeE6() > 0 || geoPoint
                        .getLongitudeE6() > 0)) {
                    double lat = geoPoint.getLatitudeE6() / 1e6;
                    double lng = geoPoint.getLongitudeE6() / 1e6;

                    String dateStr = timeFormat.format(new Date());
                    // When online, the point is buffered and a SendLocationTask is started; an
                    // offline pass counts as a miss even when a point exists.
                    if (ManagerUtil.isNetworkAvailable(this)) {
                        appendLog(lat, lng, dateStr, locationType);
                        sentCount++;
                        new SendLocationTask(this).execute("");
                        lastLatitude = lat;
                        lastLongitude = lng;
                        if (sentCount == Long.MAX_VALUE) {
                            sentCount = 0;
                        }
                    } else {
                        // 网络不通时，不重复保存坐标
                        if ((lastLatitude != lat) || (lastLongitude != lng)) {
                            // If appending throws, the whole buffer is cleared and the point is
                            // appended again, which drops the earlier unsent records.
                            try {
                                appendLog(lat, lng, dateStr, locationType);
                            } catch (Exception e) {
                                locationLog.delete(0, locationLog.length());
                                appendLog(lat, lng, dateStr, locationType);
                            }
                            lastLatitude = lat;
                            lastLongitude = lng;
                        }
                        if (DataUtils.isEmpty(lastLocationTime)) {
                            lastLocationTime = new SimpleDateFormat(
                                    "MM-dd HH:mm:ss").format(new Date());
                        }
                        noLocationCount++;
                    }
                } else {
                    // 定位服务未开或未取到坐标时
                    if (DataUtils.isEmpty(lastLocationTime)) {
                        lastLocationTime = new SimpleDateFormat(
                                "MM-dd HH:mm:ss").format(new Date());
                    }
                    noLocationCount++;
                }

                // One prompt at the 3rd miss; after that, one at every multiple of 10, skipped
                // above 10 while an order is in service.
                if (noLocationCount == maxFailures) {
                    statusHandler.sendEmptyMessage(msgFirstMiss);
                } else {
                    if (noLocationCount > maxFailures
                            && noLocationCount % 10 == 0) {
                        if (noLocationCount > 10) {
                            if (orderInService() != null) {
                                // 执行中的订单不提示
                            } else {
                                statusHandler
                                        .sendEmptyMessage(msgFirstMiss);
                            }
                        } else {
                            statusHandler.sendEmptyMessage(msgFirstMiss);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when the pass threw, so a failing pass still waits a full interval before
            // the next one.
            lastRunTime = System.currentTimeMillis();
        }

        // Counts every onStart call, throttled or not; every 15th call requests new notices
        // through noticeHandler.
        tickCount++;
        if (tickCount >= 15) {
            tickCount = 0;
            NoticeApi.loadNewNotices(this, noticeHandler);
        }
        super.onStart(intent, startId);
    }

    // 以下为消息状态
    private final int msgNone = 0;
    /**
     * Codes sent to statusHandler: msgFirstMiss at the miss thresholds in onStart, msgNone once
     * per failure streak in postLocations, and msgMissLimit after each successful upload.
     */
    private final int msgFirstMiss = 1;
    private final int msgMissLimit = 2;

    /**
     * Set by checkin when the lost location is first reported; cleared after a successful upload.
     */
    boolean uploading = false;

    Handler statusHandler = new StatusHandler(this);

    void checkin() {
        uploading = true;
    }

    void endLocation() {
        uploading = false;
    }

    /**
     * Time, as MM-dd HH:mm:ss, of the first miss since the last successful upload; it is set only
     * while empty and cleared to "" on success.
     */
    String lastLocationTime;
    /**
     * Appends one record; for example, 39.915, 116.404 and type gps give
     * ';39.915,116.404,<dateStr>,gps', where the leading ';' separates it from deviceId or the
     * previous record in the payload.
     */
    private static void appendLog(double lat, double lng, String dateStr,
                                  String type) {
        locationLog.append(";").append(lat);
        locationLog.append(",").append(lng);
        locationLog.append(",").append(dateStr);
        locationLog.append(",").append(type);
    }

    /**
     * Parses notices from a JSONObject in msg.obj; only a non-empty result replaces the app's
     * notice list, sets the new-notice flag and raises a notification, so an empty reply leaves
     * existing notices in place.
     */
    void handleNewNotices(Message msg) {
        List<NoticeInfo> notices = new ArrayList<NoticeInfo>();
        if (!DataUtils.isEmpty(msg) && !DataUtils.isEmpty(msg.obj)) {
            notices.addAll(NoticeApi.parseNotices((JSONObject) msg.obj, new Gson()));
        }
        if (notices.size() > 0) {
            app.getNotices().clear();
            app.setHasNewNotices(true);
            app.addNotices(notices);
            OrderNotifier.getInstance(app).notifyNewNotice();
        }
    }

    void postLocations(String url) {
        int index = 0;
        String sent = locationLog.toString();
        // Payload is deviceId followed by the buffered records, for example
        // '<imei>;39.9,116.4,<time>,gps'.
        String payload = deviceId + sent;
        HttpPost post = new HttpPost(url);
        post.setHeader("BRCY-Mobile", "TRUE");
        // Requires getUserInfo() to be non-null; its session id goes out as the Cookie header.
        post.setHeader("Cookie", app.getUserInfo().getSessionId());
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("p", payload));
        // IDs of unreceived orders are joined with commas, skipping null or blank ones, so 'A', '
        // ', 'B' gives 'A,B'; the parameter is left out when none remain.
        int orderCount = UnreceivedOrderStore.getInstance().size();
        if (orderCount > 0) {
            StringBuilder orderIds = new StringBuilder();
            for (; index < orderCount; index++) {
                String orderId = UnreceivedOrderStore.getInstance().get(index).getOrderId();
                if (orderId != null && orderId.trim().length() > 0) {
                    if (orderIds.length() > 0) {
                        orderIds.append(",");
                    }
                    orderIds.append(orderId);
                }
            }
            if (orderIds.length() > 0) {
                params.add(new BasicNameValuePair("arrivedClientNewOrderIds", orderIds.toString()));
            }
        }
        try {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DefaultHttpClient client = new DefaultHttpClient();
        // 20 s limits apply both to connecting and to waiting for data.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
        try {
            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            // Non-200 replies are only logged: counters, prompts and the buffer stay as they are,
            // so the same records go out again next time.
            if (statusCode == 200) {
                String result = DataUtils.extractJson(EntityUtils.toString(response.getEntity(), "UTF-8"));
                JSONObject json = new JSONObject(result);
                // The 'r' field chooses the branch: '1' means success, then 'noUserId', '0' for
                // failure, and anything else is an unknown reply; a missing field throws
                // JSONException, which is handled below.
                String status = json.getString("r");
                if (statusSuccess.equals(status)) {
                    try {
                        // only what was sent; fixes added meanwhile wait for the next send
                        locationLog.delete(0, sent.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Success clears the failure state, the miss count and lastLocationTime, then
                    // tells statusHandler with msgMissLimit.
                    uploading = false;
                    firstAttempt = true;
                    failureCount = 0;
                    noLocationCount = 0;
                    lastLocationTime = "";
                    statusHandler.sendEmptyMessage(msgMissLimit);
                    // A missing newPushOrderNumber reads as -1, so only a positive count forwards
                    // the newPushOrderInfos array.
                    if (json.optInt("newPushOrderNumber", -1) > 0) {
                        Message message = new Message();
                        message.obj = json.getJSONArray("newPushOrderInfos");
                        message.what = msgNewPushOrders;
                        orderHandler.sendMessage(message);
                    }
                    // A positive autoAssignOrderNumber runs StartOrderServiceRunnable on
                    // orderHandler's thread.
                    if (json.optInt("autoAssignOrderNumber") > 0) {
                        orderHandler.post(new StartOrderServiceRunnable(this));
                    }
                } else if ("noUserId".equals(status)) {
                    Log.e(TAG, "Failed, result: " + status);
                } else if (statusFailed.equals(status)) {
                    // A '0' reply prompts once per failure streak without changing failureCount.
                    if (firstAttempt) {
                        statusHandler.sendEmptyMessage(msgNone);
                        firstAttempt = false;
                    }
                } else {
                    Log.e(TAG, "Failed, full-result: " + result);
                    // The test comes before the increment, so with retryLimit 3 the prompt comes
                    // when failureCount is already 3, the fourth counted failure since the last
                    // success.
                    if (firstAttempt && failureCount >= retryLimit) {
                        firstAttempt = false;
                        statusHandler.sendEmptyMessage(msgNone);
                    }
                    failureCount++;
                }
            } else {
                Log.d(TAG, "Failed to post locationInfo to server. HTTP statusCode: " + statusCode);
            }
        } catch (UnknownHostException e) {
            Log.e(TAG, "未知主机异常。msg: " + e.getMessage());
            // Here the test is strict, so the prompt needs failureCount 4, the fifth counted
            // failure since the last success; both error kinds share this counter with unknown
            // replies.
            if (firstAttempt && failureCount > retryLimit) {
                firstAttempt = false;
                statusHandler.sendEmptyMessage(msgNone);
            }
            failureCount++;
            e.printStackTrace();
            return;
        } catch (ConnectTimeoutException e) {
            Log.e(TAG, "服务器连接超时。msg: " + e.getMessage());
            if (firstAttempt && failureCount > retryLimit) {
                firstAttempt = false;
                statusHandler.sendEmptyMessage(msgNone);
            }
            failureCount++;
            e.printStackTrace();
            return;
        } catch (IOException e) {
            // Other I/O and JSON errors leave every counter and the buffer unchanged.
            e.printStackTrace();
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        } finally {
            // Runs on every path, including the early returns, and shuts down the client's
            // connection manager.
            client.getConnectionManager().shutdown();
        }
    }
}
