// Stand-in for the Baidu Map SDK (not the real SDK): the map engine handle. It owns the
// MKLocationManager; start() and stop() switch that manager's system location updates on and off.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;
	private MKLocationManager locationManager;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The key is not checked by the stand-in and the listener is never called. */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		started = true;
		if (locationManager != null) {
			locationManager.start();
		}
		return true;
	}

	public boolean stop() {
		started = false;
		if (locationManager != null) {
			locationManager.stop();
		}
		return true;
	}

	public void destroy() {
		stop();
		if (locationManager != null) {
			locationManager.clear();
		}
	}

	public MKLocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = new MKLocationManager(context);
			if (started) {
				locationManager.start();
			}
		}
		return locationManager;
	}

	Context getContext() {
		return context;
	}
}
