/*
 * Main-thread handler for driver search replies: on what 0 it passes the driver string to the
 * activity, then draws the activity's drivers through the map helper; other codes are ignored.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.os.Handler;
import android.os.Message;

import com.telbetro.mobile.haodaijia.dds.map.MapHelper;

final class DriverMapHandler extends Handler {

	final DriverMapActivity activity;

	DriverMapHandler(DriverMapActivity baiduMapActivity) {
		super();
		this.activity = baiduMapActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			DriverMapActivity.showDrivers(activity, msg.obj.toString());
			MapHelper.getInstance().showDrivers(activity.drivers);
			break;
		}

	}
}
