// Stand-in for the AMap Location SDK (not the real SDK): a fix handed on by LocationManagerProxy, a copy
// of an Android system fix whose provider reads "lbs" for network fixes and "gps" for GPS fixes. The
// stand-in has no address service, so getCity() is null and there is no "desc" extra.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	AMapLocation(Location fix, String provider) {
		super(fix);
		setProvider(provider);
	}

	public String getCity() {
		return null;
	}
}
