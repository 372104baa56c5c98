/*
 * Handles clicks on the dialog that ManagerUtil.checkGpsEnabled shows when GPS is off. Any click
 * clears the shared alert flag, and click type -5 opens the system location settings screen for a
 * result.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsListener implements DialogClickListener {

    private final Context context;

    LocationSettingsListener(Context context) {
        this.context = context;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int id, int clickType) {
        // Cleared before the switch, so every click, including cancel, lets the alert be shown
        // again.
        ManagerUtil.gpsAlertShown = false;
        switch (clickType) {
        // The context must be an Activity, or the cast below throws ClassCastException.
        case -5: {
            // Open the location settings screen
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ((Activity) context).startActivityForResult(intent, 101);
        }
            break;
        }
    }

}
