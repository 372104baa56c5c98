/*
 * Runnable that animates the activity's map view to the center of the route overlay given at
 * construction.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import com.baidu.mapapi.RouteOverlay;

final class CenterRouteOverlayRunnable implements Runnable {
	final DriverMapActivity activity;
	
	private final RouteOverlay overlay;
	CenterRouteOverlayRunnable(DriverMapActivity baiduMapActivity,
			RouteOverlay overlay) {
		this.activity = baiduMapActivity;
		this.overlay = overlay;
	}

	@Override
	public final void run() {
		activity.mapView.getController().animateTo(overlay.getCenter());
	}

}
