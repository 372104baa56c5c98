package com.telbetro.mobile.haodaijia.dds.util.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's directories. Each is under the app's external files dir when the SD card is mounted,
 * otherwise under its internal files dir; it is created if missing and returned with a trailing "/".
 */
public final class PathUtil {

    /**
     * The storage state is checked on every call, so one call can return an external path and a
     * later call an internal one.
     */
    private static String getDir(Context context, String name) {
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(null) : null;
        File dir = new File(base != null ? base : context.getFilesDir(), name);
        dir.mkdirs();
        // For example, getDataDir returns "<base>/data/". mkdirs failures are not reported, so the
        // returned directory may not exist.
        return dir.getAbsolutePath() + "/";
    }

    public static String getAppDir(Context context) {
        // An empty name returns the base directory itself, followed by "/".
        return getDir(context, "");
    }

    /**
     * Order tracks ("orderId.txt"), meter values ("orderId_p.txt") and the daily location logs.
     */
    public static String getDataDir(Context context) {
        return getDir(context, "data");
    }

    public static String getDownloadDir(Context context) {
        return getDir(context, "download");
    }

    /**
     * Camera photos and the saved signatures that are uploaded.
     */
    public static String getPhotoDir(Context context) {
        return getDir(context, "photo");
    }

    /**
     * Deletes the app's data: databases, shared preferences, and the files and cache dirs (internal
     * and external).
     */
    public static void clearAppData(Context context) {
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
        // listFiles returns null when shared_prefs does not exist, and then no preferences are
        // cleared.
        File[] prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (prefs != null) {
            for (File file : prefs) {
                // Cleared through the API so that preferences already loaded in memory are emptied too.
                context.getSharedPreferences(file.getName().replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
        deleteContents(context.getFilesDir());
        deleteContents(context.getCacheDir());
        // Both external dirs can be null when there is no storage; deleteContents accepts null.
        deleteContents(context.getExternalFilesDir(null));
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Children are deleted before their parent, because File.delete fails on a non-empty
     * directory. The dir passed in is kept.
     */
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }
}
