// Stand-in for the Baidu Location SDK (not the real SDK): one fix handed on by LocationClient, made
// from an Android system fix. The type says where it came from (TypeGpsLocation for the GPS provider,
// TypeNetWorkLocation for the network provider). The stand-in has no address service, so the city,
// street number and address text are null.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;

	private final int locType;
	private final double latitude;
	private final double longitude;

	BDLocation(Location fix) {
		this.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
		this.latitude = fix.getLatitude();
		this.longitude = fix.getLongitude();
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return null;
	}

	public String getStreetNumber() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}
}
