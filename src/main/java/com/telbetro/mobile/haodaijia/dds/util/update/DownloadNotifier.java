/*
 * Shows download progress in a status-bar notification for FileDownloader, which calls it through
 * DownloadStateSource. bindProgress builds an ongoing, non-clearable notification with a custom
 * view and posts it; unbindProgress rewrites the size text and bar; cancel removes it and clears
 * AppUpdater's running flag. bindProgress must run before the other two, because it is what looks
 * up notificationManager and creates the view they update. The singleton keeps the context it was
 * first created with.
 */
package com.telbetro.mobile.haodaijia.dds.util.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.update.listener.DownloadStateSource;
import com.telbetro.mobile.haodaijia.dds.util.update.model.DownloadInfo;
import com.telbetro.mobile.haodaijia.dds.util.update.service.DownloadDialogService;

public final class DownloadNotifier implements DownloadStateSource {

    private static DownloadNotifier instance = null;

    private Context context;
    private RemoteViews notificationView;
    /**
     * Seed only; each bindProgress replaces it, and cancel and unbindProgress act on whatever the
     * last bind set.
     */
    private int notificationId = 1026;
    private PendingIntent contentIntent;
    private NotificationManager notificationManager;
    private Notification notification = null;

    private DownloadNotifier(Context context) {
        notificationManager = null;
        this.context = context;
    }

    public static DownloadNotifier getInstance(Context context) {
        if(instance == null){
            instance = new DownloadNotifier(context);
        }
        return instance;
    }

    @Override
	public void cancel() {
        // notificationManager stays null until the first bindProgress, so calling cancel before it
        // throws NullPointerException.
        notificationManager.cancel(notificationId);
        AppUpdater.getInstance(context).resetRunning();
    }

    @Override
	public void bindProgress(DownloadInfo info) {
        long when = System.currentTimeMillis();
        notification = new Notification(R.drawable.stat_sys_download_anim0, "", when);
        notificationView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.layer_rsf_list_item);
        // Adds the time to the previous id and truncates to int, so each bind posts under a fresh
        // id.
        notificationId = (int) (when + notificationId);
        notificationView.setTextViewText(R.id.text1, info.getPath());
        notificationView.setProgressBar(R.id.progress_horizontal, 100, 0, false);
        notificationView.setTextViewText(R.id.text2, "获取数据...");
        notificationView.setViewVisibility(R.id.btn_action, View.GONE);
        notification.contentView = notificationView;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        Intent it = new Intent(context, DownloadDialogService.class);
        it.putExtra("BUNDLE_KEY_DIALOGACTION", "DIALOGACTION_CONFIRM");
        // Tapping the notification starts DownloadDialogService with the confirm action.
        contentIntent = PendingIntent.getService(context, 0, it, 0);
        notification.contentIntent = contentIntent;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification.setLatestEventInfo(context, context.getString(R.string.app_name), context.getString(R.string.app_running), contentIntent);
        notification.contentView = notificationView;
        notificationManager.notify(notificationId, notification);
    }

    @Override
	public void unbindProgress(DownloadInfo info) {
        String currentSize = "MB";
        String totalSize = "MB";
        // sizes rounded down to one decimal place
        float total = (int)(info.getTotalSize() / 104857.6) / 10f;
        if (total < 0.1){
            total = (int)(info.getTotalSize() / 102.4) / 10f;
            totalSize = "KB";
        }
        float down = (int)(info.getDownloadedSize() / 104857.6) / 10f;
        if (down < 0.1){
            down = (int)(info.getDownloadedSize() / 102.4) / 10f;
            currentSize = "KB";
        }

        String text = down + currentSize + " / " + total + totalSize;
        long downLen = info.getDownloadedSize();
        long totalLen = info.getTotalSize();
        // Whole percent, floored: 1,310,720 of 2,621,440 gives 50; a totalLen of 0 throws
        // ArithmeticException.
        int progress = (int) (100L * downLen / totalLen);
        notificationView.setProgressBar(R.id.progress_horizontal, 100, progress, false);
        notificationView.setTextViewText(R.id.text2, text);
        notification.contentView = notificationView;
        notificationManager.notify(notificationId, notification);
    }

}
