/*
 * Handles any uncaught exception once init has installed it as the default handler. On a non-null
 * error it starts CrashRestartThread, then gathers version, user, company and Build details into
 * deviceInfo. It writes those and the full cause chain to a dated log file and starts
 * CrashLogMailTask to mail it. Both helpers read the package-private context, deviceInfo and
 * crashLogPath fields. It then waits three seconds and kills the process.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.util.ImageUtils.DisplayUtil;
import com.telbetro.mobile.haodaijia.dds.util.file.FileUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局错误管理
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Eagerly created single instance returned by getInstance; its deviceInfo map is never
     * cleared, so entries from one crash remain for the next.
     */
    private static CrashHandler INSTANCE = new CrashHandler();

    /** 系统默认的UncaughtException处理类 */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /** 程序的Context对象 */
    Context context;
    /** 用来存储设备信息和异常信息 */
    Map<String, String> deviceInfo = new HashMap<String, String>();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {

        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }
    /** 崩溃日志文件路径 */
    String crashLogPath = "";

    /**
     * Must run before any crash reaches this handler, because uncaughtException calls
     * context.getPackageManager() first thing; the previous default handler is kept so it can
     * still be called.
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {

        // Set true only after the whole report path has run; a null error skips straight to the
        // final branch.
        boolean sysErrorHandle = false;
        // The restart thread is started first, so services stop and the toast shows while this
        // thread builds the report.
        if (error != null) {
            /** 显示提示框 */
            new CrashRestartThread(this).start();

            /** 获取程序包信息 */
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    String versionName = pi.versionName == null ? "null" : pi.versionName;
                    String versionCode = pi.versionCode + "";
                    deviceInfo.put("versionName", versionName);
                    deviceInfo.put("versionCode", versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            try {
                if (context != null
                        && context.getApplicationContext() instanceof DdsApplication) {
                    DdsApplication myApplication = (DdsApplication) context.getApplicationContext();
                    // Login, URL and company are recorded only when user info exists and
                    // DataUtils.isEmpty does not hold for the login name; URL and company also
                    // need an app config.
                    if (myApplication.getUserInfo() != null && !DataUtils.isEmpty(myApplication.getUserInfo().getLoginName())) {
                        deviceInfo.put("loginName", myApplication.getUserInfo().getLoginName());

                        if (myApplication.getAppConfig() != null) {
                            deviceInfo.put("applicationUrl", myApplication.getAppConfig().getApplicationUrl());
                            deviceInfo.put("companyName", myApplication.getAppConfig().getCompanyName());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            /** 使用反射获取手机信息 */
            Field[] fields = Build.class.getDeclaredFields();
            // Build fields are static, so the argument to get is ignored; a non-static field would
            // throw IllegalArgumentException, which is caught so the loop goes on.
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    deviceInfo.put(field.getName(), String.valueOf(field.get("")));
                    Log.d("CrashHandler", field.getName() + ":" + field.get(""));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            String timeStr = DataUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date());
            // Report text is the timestamp, then one key=value line per map entry in HashMap
            // order, then the stack traces.
            StringBuffer sb = new StringBuffer(timeStr);
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key).append("=").append(value).append("\r\n");
            }

            /** 写入具体的异常信息 */
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            error.printStackTrace(printWriter);
            Throwable cause = error.getCause();
            // Each cause down the chain is printed again as a full trace after the main one.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String result = writer.toString();
            sb.append(result);
            String userName = deviceInfo.get("loginName");
            userName = DataUtils.trim(userName);
            // Unless DataUtils.isEmpty holds for the trimmed name, it gets an underscore prefix so
            // it can be joined into the file name.
            if (!DataUtils.isEmpty(userName)) {
                userName = "_" + userName;
            }

            String companyName = deviceInfo.get("companyName");
            companyName = DataUtils.trim(companyName);
            if (!DataUtils.isEmpty(companyName)) {
                companyName = "_" + companyName;
            }
            /** 将错误信息Log到SD卡里 */
            String sdcardPath = DisplayUtil.getSdCardPath(context);
            String dir = sdcardPath + "/samplevendor/sampleapp.example/crach/";
            // The name takes the form ..._crashLog_<yyyy-MM-dd>_<company>_<login>.txt, so crashes
            // on the same day for the same user and company share one path.
            crashLogPath = dir + "sampleapp.example_crashLog_" + DataUtils.formatDate("yyyy-MM-dd", new Date()) + companyName + userName + ".txt";

            // crashLogPath is set before CrashLogMailTask starts, because that task attaches the
            // file at this path.
            FileUtil.writeFile(crashLogPath, sb.toString(), true);

            /** 邮件发送日志 */
            new CrashLogMailTask(this).execute(new Integer[0]);

            Log.e("CrashHandler", sb.toString());
            sysErrorHandle = true;
        }

        // The previous handler is reached only when error is null; with no previous handler, that
        // case also ends in the kill branch.
        if (!sysErrorHandle && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, error);
        } else {
            try {
                // The pause gives the toast thread and the mail task up to three seconds before
                // the process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
