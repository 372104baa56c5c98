// Stand-in for the Baidu Map SDK (not the real SDK): draws a transit plan (MKTransitRoutePlan) as a
// line through the points of its routes, with its centre for recentring the map.
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class TransitOverlay extends Overlay {
	private final List<GeoPoint> points = new ArrayList<GeoPoint>();

	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan plan) {
		points.clear();
		if (plan != null) {
			for (int i = 0; i < plan.getNumRoute(); i++) {
				RouteOverlay.addPoints(points, plan.getRoute(i));
			}
		}
	}

	public GeoPoint getCenter() {
		return RouteOverlay.center(points);
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		RouteOverlay.drawPath(canvas, mapView, points, Color.rgb(0x8E, 0x44, 0xAD));
	}
}
