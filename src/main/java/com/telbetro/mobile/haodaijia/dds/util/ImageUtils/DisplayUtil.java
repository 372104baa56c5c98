package com.telbetro.mobile.haodaijia.dds.util.ImageUtils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Only MEDIA_MOUNTED counts as available. A read-only card is treated as absent.
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's own directory on the SD card (no permission needed), or its internal files dir
     * when there is no card.
     */
    public static String getSdCardPath(Context context) {
        // getExternalFilesDir can return null even when the card is mounted. That case also falls
        // back to getFilesDir.
        File dir = isSdCardAvailable() ? context.getExternalFilesDir(null) : null;
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
