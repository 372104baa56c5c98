/*
 * Location overlay that keeps the latest fix in static fields, shared by all instances and by any
 * caller of the static getters. Each accepted location change is converted to a GeoPoint in
 * millionths of a degree and, while reporting is enabled, passed to MapHelper for reverse
 * geocoding with this overlay's search listener. City, address and district are set from outside,
 * and the city and address getters return an empty string instead of an empty or null value.
 */
package com.telbetro.mobile.haodaijia.dds.location;

import android.location.Location;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MyLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.map.MapHelper;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

/**
 * DDS专用的Overlay实现
 * 
 */
public final class CurrentLocationOverlay extends MyLocationOverlay {
	private static GeoPoint location;
	private static String city;
	private static String address;
	private static String district;

	private static boolean reportEnabled = true;
	private MKSearchListener searchListener;

	public static GeoPoint getLocation() {
		return location;
	}

	/**
	 * A null point is ignored, so the last known location is kept.
	 */
	public static void setLocation(GeoPoint location) {
		if (location != null) {
			CurrentLocationOverlay.location = location;
		}
	}

	public static void setCity(String city) {
		CurrentLocationOverlay.city = city;
	}

	public static String getCity() {
		return DataUtils.isEmpty(city) ? "" : city;
	}

	public static void setAddress(String address) {
		CurrentLocationOverlay.address = address;
	}

	public static String getAddress() {
		return DataUtils.isEmpty(address) ? "" : address;
	}

	public static void setDistrict(String district) {
		CurrentLocationOverlay.district = district;
	}

	@Override
	public final void onLocationChanged(Location location) {
		// A fix is stored only while my-location is enabled, but the superclass still receives
		// every call, null included.
		if (location != null && isMyLocationEnabled()) {
			// Degrees are multiplied by one million and truncated to int, so latitude 31.2304567
			// becomes 31230456.
			CurrentLocationOverlay.location = new GeoPoint((int) (location
					.getLatitude() * 1000000.0),
					(int) (location.getLongitude() * 1000000.0));
			if (reportEnabled) {
				MapHelper.getInstance().reverseGeocode(
						CurrentLocationOverlay.location, searchListener);
			}
		}
		super.onLocationChanged(location);
	}

	@Override
	public final void onProviderDisabled(final String provider) {
		super.onProviderDisabled(provider);
	}

	protected CurrentLocationOverlay() {
		super(null, null);
	}

}
