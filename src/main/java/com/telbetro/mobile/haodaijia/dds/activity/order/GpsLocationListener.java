/*
 * Watches location updates and acts only on the first GPS-provider fix while the activity's
 * locationReady flag is false.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener {
	
	final OrderMeterActivity activity;

	GpsLocationListener(OrderMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLocationChanged(Location location) {
		// Fixes from other providers are ignored. The pending gpsCheckTask is cancelled and
		// locationReady is set. GpsStatusListener clears the flag when satellites drop below
		// three, so the connected tip plays once per recovery.
		if (!activity.locationReady && location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
			activity.handler.removeCallbacks(activity.gpsCheckTask);
			activity.handler.postDelayed(new GpsConnectedRunnable(this), 500);
			activity.locationReady = true;
		}
	}
	
	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
