// Stand-in for the Baidu Map SDK (not the real SDK): hands on the fixes of Android's own
// LocationManager. enableProvider(0) listens to the GPS provider, enableProvider(1) to the network
// provider; every fix goes to the listeners given to requestLocationUpdates (e.g. MyLocationOverlay).
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MKLocationManager {
	private static final int MK_GPS_PROVIDER = 0;
	private static final int MK_NETWORK_PROVIDER = 1;

	private static final long UPDATE_INTERVAL = 1000L;

	private final LocationManager system;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	/** One relay per enabled system provider (a system listener serves one provider only). */
	private final Map<String, Relay> relays = new LinkedHashMap<String, Relay>();
	private boolean started;
	private Location lastFix;

	MKLocationManager(Context context) {
		system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean enableProvider(int provider) {
		String name = provider == MK_GPS_PROVIDER ? LocationManager.GPS_PROVIDER
				: LocationManager.NETWORK_PROVIDER;
		if (!relays.containsKey(name)) {
			Relay relay = new Relay();
			relays.put(name, relay);
			if (started) {
				listen(name, relay);
			}
		}
		return true;
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	/** The last fix handed on, or else the system's last known one (null when there is none). */
	Location getLastFix() {
		if (lastFix == null && system != null) {
			for (String name : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				try {
					Location known = system.getLastKnownLocation(name);
					if (known != null) {
						return known;
					}
				} catch (RuntimeException e) {
					// no permission or no such provider
				}
			}
		}
		return lastFix;
	}

	void start() {
		if (!started) {
			started = true;
			for (Map.Entry<String, Relay> entry : relays.entrySet()) {
				listen(entry.getKey(), entry.getValue());
			}
		}
	}

	void stop() {
		started = false;
		if (system != null) {
			for (Relay relay : relays.values()) {
				system.removeUpdates(relay);
			}
		}
	}

	void clear() {
		stop();
		relays.clear();
		listeners.clear();
	}

	private void listen(String provider, Relay relay) {
		if (system == null) {
			return;
		}
		try {
			system.requestLocationUpdates(provider, UPDATE_INTERVAL, 0F, relay, Looper.getMainLooper());
		} catch (RuntimeException e) {
			// a missing location permission or provider leaves this provider silent
			Log.w("MKLocationManager", "no updates from " + provider + ": " + e);
		}
	}

	private final class Relay implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			lastFix = location;
			for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
				listener.onLocationChanged(location);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
				listener.onProviderDisabled(provider);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
				listener.onProviderEnabled(provider);
			}
		}
	}
}
