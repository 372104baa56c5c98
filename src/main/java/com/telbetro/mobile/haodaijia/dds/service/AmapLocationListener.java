/*
 * Receives location callbacks from the AMap location client and keeps only the newest AMapLocation
 * on the owning service. The plain Location and provider callbacks do nothing.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

final class AmapLocationListener implements AMapLocationListener {
	
	final SendingLocationService service;
	
	AmapLocationListener(SendingLocationService service) {
		this.service = service;
	}

	@Override
	public final void onLocationChanged(Location location) {
	}

	@Override
	public final void onLocationChanged(AMapLocation location) {
		
		// Overwrites the previous fix with no history kept, and a null location is stored as
		// given.
		service.lastAmapLocation = location;
	}

	@Override
	public final void onProviderDisabled(String provider) {
		
	}

	@Override
	public final void onProviderEnabled(String provider) {
		
	}

	@Override
	public final void onStatusChanged(String provider, int status,
			Bundle extras) {
		
	}

}
