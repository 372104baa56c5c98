/*
 * Maps GNSS start, stop and satellite callbacks onto GpsStatus event codes and drives the GPS tips
 * from them. The activity flags gpsEnabled and locationReady, the second shared with
 * GpsLocationListener, make each tip post only on a change of state. Each tip goes out as a
 * runnable delayed 500 ms on the activity's handler.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.location.GnssStatus;
import android.location.GpsStatus;

/**
 * GNSS status callback (the GpsStatus listener API is refused on current Android); each callback is
 * handled as the matching GpsStatus event.
 */
final class GpsStatusListener extends GnssStatus.Callback {
	
	final OrderMeterActivity activity;

	GpsStatusListener(OrderMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStarted() {
		onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED, null);
	}

	@Override
	public final void onStopped() {
		onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED, null);
	}

	@Override
	public final void onSatelliteStatusChanged(GnssStatus status) {
		onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS, status);
	}

	/**
	 * status is null for the started and stopped events; only the satellite branch reads it.
	 */
	final void onGpsStatusChanged(int event, GnssStatus status) {
		switch (event) {
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			int satelliteCount = status.getSatelliteCount();
			// Example: with locationReady true and two satellites, the searching tip is posted
			// once and the flag is cleared. Later weak reports post nothing until a new GPS fix
			// sets the flag again.
			if (satelliteCount < 3) {// 信号差
				if (activity.locationReady) {
					activity.handler.postDelayed(new GpsSearchingRunnable(this), 500);
					activity.locationReady = false;
				}
			}
			break;
			
		case GpsStatus.GPS_EVENT_STARTED:// GPS开启
			if (!activity.gpsEnabled) {
				activity.handler.postDelayed(new GpsOpenRunnable(this), 500);
				activity.gpsEnabled = true;
			}
			break;
			
		case GpsStatus.GPS_EVENT_STOPPED:// GPS关闭
			if (activity.gpsEnabled) {
				activity.handler.postDelayed(new GpsOffTipRunnable(this), 500);
				activity.gpsEnabled = false;
			}
			break;
		}
	}
}
