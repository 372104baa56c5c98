// Stand-in for the Baidu Location SDK (not the real SDK): while started, it listens to Android's own
// LocationManager (the network provider, and the GPS provider when the option opens GPS) and hands each
// fix, as a BDLocation, to the registered BDLocationListeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager system;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	/** One relay per system provider (a system listener serves one provider only). */
	private final List<Relay> relays = new ArrayList<Relay>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		listen(LocationManager.NETWORK_PROVIDER);
		if (option.openGps) {
			listen(LocationManager.GPS_PROVIDER);
		}
	}

	public void stop() {
		started = false;
		for (Relay relay : relays) {
			system.removeUpdates(relay);
		}
		relays.clear();
	}

	public boolean isStarted() {
		return started;
	}

	private void listen(String provider) {
		Relay relay = new Relay();
		relays.add(relay);
		try {
			system.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0F, relay, Looper.getMainLooper());
		} catch (RuntimeException e) {
			// a missing location permission or provider leaves this provider silent
			Log.w("LocationClient", "no updates from " + provider + ": " + e);
		}
	}

	private final class Relay implements LocationListener {
		@Override
		public void onLocationChanged(Location fix) {
			BDLocation location = new BDLocation(fix);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	}
}
