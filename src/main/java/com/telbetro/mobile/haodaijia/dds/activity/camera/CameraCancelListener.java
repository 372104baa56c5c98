/*
 * Cancels the activity's upload when the user dismisses the progress dialog. The field is read at
 * cancel time, so a task replaced in onClick is still the one cancelled.
 */
package com.telbetro.mobile.haodaijia.dds.activity.camera;

import android.content.DialogInterface;

final class CameraCancelListener implements DialogInterface.OnCancelListener {
    final CameraActivity activity;

    CameraCancelListener(final CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        try {
            // cancel(true) also interrupts the background thread if it is running.
            activity.uploadTask.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
