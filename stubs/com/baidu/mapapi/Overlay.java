// Stand-in for the Baidu Map SDK (not the real SDK): something MapView draws over the map and offers taps to.
package com.baidu.mapapi;

import android.graphics.Canvas;

public class Overlay {
	/** Draws this overlay; MapView calls it for each overlay in list order. */
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap on the map at the point; true consumes it. MapView asks the top overlay first. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
