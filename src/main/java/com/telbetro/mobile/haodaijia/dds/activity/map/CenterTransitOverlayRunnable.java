/*
 * Runnable that animates the activity's map view to the center of the transit overlay given at
 * construction.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import com.baidu.mapapi.TransitOverlay;

final class CenterTransitOverlayRunnable implements Runnable {
	
	final DriverMapActivity activity;
	
	private final TransitOverlay overlay;

	CenterTransitOverlayRunnable(DriverMapActivity baiduMapActivity, TransitOverlay overlay) {
		this.activity = baiduMapActivity;
		this.overlay = overlay;
	}
	

	@Override
	public final void run() {
		activity.mapView.getController().animateTo(overlay.getCenter());
	}
}
