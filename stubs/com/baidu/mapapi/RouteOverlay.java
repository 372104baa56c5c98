// Stand-in for the Baidu Map SDK (not the real SDK): draws a driving or walking route (MKRoute) as a
// line through its step points, with its centre for recentring the map.
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay extends Overlay {
	private final List<GeoPoint> points = new ArrayList<GeoPoint>();

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		points.clear();
		addPoints(points, route);
	}

	public GeoPoint getCenter() {
		return center(points);
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		drawPath(canvas, mapView, points, Color.rgb(0x3A, 0x7F, 0xE0));
	}

	static void addPoints(List<GeoPoint> into, MKRoute route) {
		if (route != null) {
			for (MKStep step : route.getSteps()) {
				if (step.pt != null) {
					into.add(step.pt);
				}
			}
		}
	}

	/** The middle of the points' bounding box, or null without points. */
	static GeoPoint center(List<GeoPoint> points) {
		if (points.isEmpty()) {
			return null;
		}
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
		int minLng = Integer.MAX_VALUE, maxLng = Integer.MIN_VALUE;
		for (GeoPoint p : points) {
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLng = Math.min(minLng, p.getLongitudeE6());
			maxLng = Math.max(maxLng, p.getLongitudeE6());
		}
		return new GeoPoint((int) (((long) minLat + maxLat) / 2), (int) (((long) minLng + maxLng) / 2));
	}

	static void drawPath(Canvas canvas, MapView mapView, List<GeoPoint> points, int color) {
		if (points.isEmpty()) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			Point p = mapView.toPixels(points.get(i));
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.FILL);
		Point start = mapView.toPixels(points.get(0));
		Point end = mapView.toPixels(points.get(points.size() - 1));
		paint.setColor(Color.rgb(0x2E, 0xA0, 0x43));
		canvas.drawCircle(start.x, start.y, 8, paint);
		paint.setColor(Color.rgb(0xD9, 0x30, 0x25));
		canvas.drawCircle(end.x, end.y, 8, paint);
	}
}
