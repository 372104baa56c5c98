// Stand-in for the AMap Location SDK (not the real SDK): hands on the fixes of Android's own
// LocationManager. requestLocationUpdates("lbs", ...) listens to the network provider, plus the GPS
// provider after setGpsEnable(true); "gps" listens to the GPS provider. Each fix reaches the
// AMapLocationListener as an AMapLocation ("lbs" or "gps") on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
	private static final String LBS = "lbs";
	private static final String GPS = "gps";

	private static LocationManagerProxy instance;

	private final LocationManager system;
	private final List<Relay> relays = new ArrayList<Relay>();
	private boolean gpsEnabled;

	private LocationManagerProxy(Context context) {
		system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return instance;
	}

	public void setGpsEnable(boolean enable) {
		this.gpsEnabled = enable;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		if (GPS.equals(provider) || gpsEnabled) {
			listen(LocationManager.GPS_PROVIDER, GPS, minTime, minDistance, listener);
		}
		if (!GPS.equals(provider)) {
			listen(LocationManager.NETWORK_PROVIDER, LBS, minTime, minDistance, listener);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		for (Relay relay : new ArrayList<Relay>(relays)) {
			if (relay.listener == listener) {
				system.removeUpdates(relay);
				relays.remove(relay);
			}
		}
	}

	/** Stops every update of this proxy; the next getInstance makes a new one. */
	public void destory() {
		for (Relay relay : relays) {
			system.removeUpdates(relay);
		}
		relays.clear();
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private void listen(String systemProvider, String name, long minTime, float minDistance,
			AMapLocationListener listener) {
		Relay relay = new Relay(name, listener);
		relays.add(relay);
		try {
			system.requestLocationUpdates(systemProvider, minTime, minDistance, relay, Looper.getMainLooper());
		} catch (RuntimeException e) {
			// a missing location permission or provider leaves this provider silent
			Log.w("LocationManagerProxy", "no updates from " + systemProvider + ": " + e);
		}
	}

	private static final class Relay implements LocationListener {
		final String name;
		final AMapLocationListener listener;

		Relay(String name, AMapLocationListener listener) {
			this.name = name;
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location fix) {
			listener.onLocationChanged(new AMapLocation(fix, name));
		}
	}
}
