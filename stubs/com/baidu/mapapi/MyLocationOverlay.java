// Stand-in for the Baidu Map SDK (not the real SDK): shows the device's position. It is an Android
// LocationListener: MKLocationManager hands it the system fixes (onLocationChanged), it keeps the last
// one while enabled, draws it as a dot and calls dispatchTap() when that dot is tapped.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private static final int TAP_RADIUS = 24;

	private final MapView mapView;
	private boolean enabled;
	private GeoPoint myLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
	}

	public boolean enableMyLocation() {
		enabled = true;
		return true;
	}

	public void disableMyLocation() {
		enabled = false;
	}

	public boolean isMyLocationEnabled() {
		return enabled;
	}

	/** Called when the position dot is tapped; true consumes the tap. */
	protected boolean dispatchTap() {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView view) {
		if (myLocation == null) {
			return false;
		}
		Point tap = view.toPixels(point);
		Point at = view.toPixels(myLocation);
		if (Math.abs(tap.x - at.x) <= TAP_RADIUS && Math.abs(tap.y - at.y) <= TAP_RADIUS) {
			return dispatchTap();
		}
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null && enabled) {
			myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
			if (mapView != null) {
				mapView.postInvalidate();
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	protected void draw(Canvas canvas, MapView view, boolean shadow) {
		if (myLocation == null || !enabled || shadow) {
			return;
		}
		Point at = view.toPixels(myLocation);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(at.x, at.y, 10, paint);
		paint.setColor(Color.rgb(0x2B, 0x7C, 0xE9));
		canvas.drawCircle(at.x, at.y, 7, paint);
	}
}
