/*
 * Holds the app's traffic counters in static fields shared with TrafficUpdateTask. The constructor
 * records the context and the app uid, posts the update task at once on a Handler for the
 * constructing thread, and clears the saved totals when the stored month differs from the current
 * one. readCounter reads one number from a counter file, and the task keeps the public today*
 * fields current.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.telbetro.mobile.haodaijia.dds.DdsApplication;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

/**
 * 网络流量统计类
 */
public final class NetworkStats {

    /** 应用上下文 */
    static Context appContext;

    /**
     * App uid used to build the /proc/uid_stat paths; it stays 0 if the package lookup throws.
     */
    int uid;
    /** 接收*/
    static Long uidReceivedCounter;
    /** 发送*/
    static Long uidSendCounter;
    static Long lastReceivedData;
    static Long lastSendData;
    static Long savedTotalReceivedData;
    static Long savedTotalSendData;

    //以下为 对外开放的变量
    /** 自统计基准点以来的总流量 */
    public static Long todayTotalData = 0L;
    /** 自统计基准点以来的发送流量 */
    public static Long todaySendData = 0L;
    /** 自统计基准点以来的接收流量 */
    public static Long todayReceivedData = 0L;

    /**
     * Baseline totals taken on the first counted mobile tick; the today* values are measured from
     * these.
     */
    static Long startTotalData = 0L;
    static Long startSendData = 0L;
    static Long startReceivedData = 0L;
    static boolean isFirstStart = true;
    boolean firstCountPending = false;

    /**
     * Created on the constructing thread, so that thread needs a Looper and every update runs
     * there.
     */
    Handler handler = new Handler();
    Runnable trafficRunnable = new TrafficUpdateTask(this);

    /**
     *构造函数
     * @param context 上下文
     */
    public NetworkStats(Context context) {
        appContext = context;
        PackageManager pm = appContext.getPackageManager();
        try {
            DdsApplication myApplication = (DdsApplication) context.getApplicationContext();
            PackageInfo pi = pm.getPackageInfo(myApplication.getPackageName(), PackageManager.GET_ACTIVITIES);
            uid = pi.applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Posted with no delay but run only after the constructor returns, so the monthly reset
        // below is committed before the first update reads the preferences. Each new instance
        // starts another loop.
        handler.postDelayed(trafficRunnable, 0);

        //每月清空流量
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Date nowDate = new Date(System.currentTimeMillis());
        int lastClearMonth = prefs.getInt("dds_last_clear_month", 0);
        // Date.getMonth gives 0 to 11; any difference from the stored value triggers the reset,
        // not just a later month.
        if (lastClearMonth != nowDate.getMonth()) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
            editor.putLong("savedTotalReceivedData", 0L);
            editor.putLong("savedTotalSendData", 0L);
            editor.putLong("lastTimeReciveData", 0L);
            editor.putLong("lastTimeSendData", 0L);
            editor.commit();

            todayTotalData = 0L;
            todaySendData = 0L;
            todayReceivedData = 0L;
            startTotalData = 0L;
            startSendData = 0L;
            startReceivedData = 0L;
            prefs.edit().putInt("dds_last_clear_month", nowDate.getMonth()).commit();
        }
    }

    /**
     * Returns the first line parsed as a long; a missing or empty file gives 0, and a non-numeric
     * line throws NumberFormatException to the caller.
     */
    static Long readCounter(String filename) {
        Long result = 0L;
        FileReader reader = null;
        try {
            reader = new FileReader(filename);
            BufferedReader counterReader = new BufferedReader(reader);
            String line = counterReader.readLine();
            result = line == null ? result : Long.parseLong(line);
            counterReader.close();
        } catch (FileNotFoundException e) {
            // 计数文件不存在时按0处理
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
