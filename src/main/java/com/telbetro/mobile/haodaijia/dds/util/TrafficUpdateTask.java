/*
 * Runs on the NetworkStats handler and reads the kernel's per-uid TCP receive and send counters.
 * It works out how much they grew since the last tick and adds that growth to the saved totals
 * only while the mobile network is connected. It then stores the counters as the new last values
 * and reposts itself ten seconds out at the end of each run.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

final class TrafficUpdateTask implements Runnable {
    final NetworkStats stats;

    TrafficUpdateTask(NetworkStats statistics) {
        stats = statistics;
    }

    @Override
    public void run() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NetworkStats.appContext);
        NetworkStats.uidReceivedCounter = NetworkStats.readCounter("/proc/uid_stat/" + stats.uid + "/tcp_rcv");
        NetworkStats.uidSendCounter = NetworkStats.readCounter("/proc/uid_stat/" + stats.uid + "/tcp_snd");
        NetworkStats.savedTotalReceivedData = Long.valueOf(prefs.getLong("savedTotalReceivedData", 0L));
        NetworkStats.savedTotalSendData = Long.valueOf(prefs.getLong("savedTotalSendData", 0L));
        // Reads the key "isFirestStart" with default false; the first-count path below applies
        // only when it is true.
        NetworkStats.isFirstStart = prefs.getBoolean("isFirestStart", false);
        if (NetworkStats.isFirstStart) {
            stats.firstCountPending = prefs.getBoolean("isFirstStarFirstCount", false);
            // On a pending first count with both counters under 20000, the last values are taken
            // as 0, so everything the counters already hold is counted once.
            if (stats.firstCountPending && NetworkStats.uidReceivedCounter < 20000L && NetworkStats.uidSendCounter < 20000L) {
                NetworkStats.lastReceivedData = 0L;
                NetworkStats.lastSendData = 0L;
            } else {
                NetworkStats.lastReceivedData = Long.valueOf(prefs.getLong("lastTimeReciveData", 0L));
                NetworkStats.lastSendData = Long.valueOf(prefs.getLong("lastTimeSendData", 0L));
            }
        } else {
            NetworkStats.lastReceivedData = Long.valueOf(prefs.getLong("lastTimeReciveData", 0L));
            NetworkStats.lastSendData = Long.valueOf(prefs.getLong("lastTimeSendData", 0L));
        }
        android.content.SharedPreferences.Editor editor = prefs.edit();
        // Clearing the stored first-count flag limits the zero start to a single tick.
        if (stats.firstCountPending) {
            editor.putBoolean("isFirstStarFirstCount", false);
        }
        // After a reboot the counters start again below the last values, so all they hold is new.
        if (NetworkStats.uidReceivedCounter < NetworkStats.lastReceivedData) NetworkStats.lastReceivedData = 0L;
        if (NetworkStats.uidSendCounter < NetworkStats.lastSendData) NetworkStats.lastSendData = 0L;
        ConnectivityManager cmgr = (ConnectivityManager) NetworkStats.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 只统计移动网络连接时的流量
        NetworkInfo mobileInfo = cmgr.getNetworkInfo(0);
        // Type 0 is ConnectivityManager.TYPE_MOBILE. While it is not connected the growth is
        // dropped, because the last values below still advance to the current counters.
        if (mobileInfo != null && mobileInfo.getState().toString().equals("CONNECTED")) {
            // Example: last receive 5000, counter 8000 and saved 100000 give a new saved total of
            // 103000.
            NetworkStats.savedTotalReceivedData = Long.valueOf((NetworkStats.uidReceivedCounter.longValue() - NetworkStats.lastReceivedData.longValue()) + NetworkStats.savedTotalReceivedData.longValue());
            NetworkStats.savedTotalSendData = Long.valueOf((NetworkStats.uidSendCounter.longValue() - NetworkStats.lastSendData.longValue()) + NetworkStats.savedTotalSendData.longValue());
            editor.putLong("savedTotalReceivedData", NetworkStats.savedTotalReceivedData.longValue());
            editor.putLong("savedTotalSendData", NetworkStats.savedTotalSendData.longValue());
            // isSameStart defaults to true. The first mobile tick stores the current totals as the
            // baseline and sets it false; later ticks report totals minus that baseline.
            if (prefs.getBoolean("isSameStart", true)) {
                editor.putBoolean("isSameStart", false);
                NetworkStats.startTotalData = Long.valueOf(NetworkStats.savedTotalSendData.longValue() + NetworkStats.savedTotalReceivedData.longValue());
                NetworkStats.startSendData = NetworkStats.savedTotalSendData;
                NetworkStats.startReceivedData = NetworkStats.savedTotalReceivedData;
            } else {
                // Example: baseline 50000 and current send plus receive of 53000 give
                // todayTotalData 3000.
                NetworkStats.todayTotalData = Long.valueOf((NetworkStats.savedTotalSendData.longValue() + NetworkStats.savedTotalReceivedData.longValue()) - NetworkStats.startTotalData.longValue());
                NetworkStats.todaySendData = Long.valueOf(NetworkStats.savedTotalSendData.longValue() - NetworkStats.startSendData.longValue());
                NetworkStats.todayReceivedData = Long.valueOf(NetworkStats.savedTotalReceivedData.longValue() - NetworkStats.startReceivedData.longValue());
            }
        }
        // Runs whether or not the tick was counted, so the next tick measures growth from this
        // point.
        NetworkStats.lastReceivedData = NetworkStats.uidReceivedCounter;
        NetworkStats.lastSendData = NetworkStats.uidSendCounter;
        editor.putLong("lastTimeReciveData", NetworkStats.lastReceivedData.longValue());
        editor.putLong("lastTimeSendData", NetworkStats.lastSendData.longValue());
        editor.commit();
        stats.handler.postDelayed(stats.trafficRunnable, 10000L);
    }
}
