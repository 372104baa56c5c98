// Stand-in for the Baidu Map SDK (not the real SDK): an overlay of items made by the subclass
// (createItem/size, read again by populate()). It draws the marker at each item and turns a tap
// near an item into onTap(index).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** Tap distance in pixels for items without a marker. */
	private static final int TAP_RADIUS = 24;

	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.marker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre sits on the item's point. */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		if (drawable != null) {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			drawable.setBounds(-width / 2, -height, width - width / 2, 0);
		}
		return drawable;
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.toPixels(point);
		for (int i = items.size() - 1; i >= 0; i--) {
			Point at = mapView.toPixels(items.get(i).getPoint());
			boolean hit;
			if (marker != null) {
				Rect bounds = marker.getBounds();
				hit = bounds.contains(tap.x - at.x, tap.y - at.y);
			} else {
				hit = Math.abs(tap.x - at.x) <= TAP_RADIUS && Math.abs(tap.y - at.y) <= TAP_RADIUS;
			}
			if (hit) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (marker == null || shadow) {
			return;
		}
		for (Item item : items) {
			Point at = mapView.toPixels(item.getPoint());
			canvas.save();
			canvas.translate(at.x, at.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}
}
