/*
 * On its own thread, calls stop on XmppManager, the session keep-alive and location stop helpers,
 * and cancelAll on OrderNotifier, then shows the exit toast.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.os.Looper;
import android.widget.Toast;

import com.telbetro.mobile.client.xmpp.XmppManager;

/**
 * 错误线程：停止后台服务并提示即将退出
 */
final class CrashRestartThread extends Thread {
    final CrashHandler crashHandler;

    CrashRestartThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        // A Toast needs a Looper on the calling thread: prepare creates one here, and loop keeps
        // this thread alive to run it until the process is killed.
        Looper.prepare();
        XmppManager.getInstance(crashHandler.context).stop(crashHandler.context);
        // 停止Session保持定时器
        ManagerUtil.stopSessionKeepAlive(crashHandler.context);
        // 停止定位定时器
        ManagerUtil.stopLocationReporting(crashHandler.context);
        // 停止所有通知
        OrderNotifier.getInstance(crashHandler.context).cancelAll();
        Toast.makeText(crashHandler.context, "很抱歉,程序出现异常,即将退出", Toast.LENGTH_SHORT).show();
        Looper.loop();
    }
}
