/*
 * Broadcast receiver that maps four custom action strings onto the driver map's network indicator.
 * The two in-line actions call showNetworkState with true, the off-line and lost-location actions
 * call it with false, and any other action is ignored.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkStateReceiver extends BroadcastReceiver {
    final DriverMapActivity activity;

    NetworkStateReceiver(DriverMapActivity driverActivity) {
        activity = driverActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Actions are matched as exact literal strings, so senders must use these spellings as
        // written.
        if ("ACTION_CALL_INLINE".equals(intent.getAction())) {
            DriverMapActivity.showNetworkState(activity, true);
        } else if ("ACTION_CALL_NETWORKINLIN".equals(intent.getAction())) {
            DriverMapActivity.showNetworkState(activity, true);
        } else if ("ACTION_CALL_NETWORKUNLINE".equals(intent.getAction())) {
            DriverMapActivity.showNetworkState(activity, false);
        } else if ("ACTION_CALL_LOSTLOCATION".equals(intent.getAction())) {
            DriverMapActivity.showNetworkState(activity, false);
        }
    }

}
