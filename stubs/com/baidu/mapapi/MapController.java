// Stand-in for the Baidu Map SDK (not the real SDK): moves and zooms its MapView (the state is kept by the view).
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Centres the map on the point at once; a null point is ignored. */
	public void animateTo(GeoPoint point) {
		// The SDK pans there with an animation; this stub jumps to the point in one step and keeps
		// the zoom level.
		if (point != null) {
			mapView.moveTo(point, mapView.getZoomLevel());
		}
	}

	public int setZoom(int zoomLevel) {
		mapView.moveTo(mapView.getMapCenter(), zoomLevel);
		return mapView.getZoomLevel();
	}

	public boolean zoomIn() {
		int before = mapView.getZoomLevel();
		return setZoom(before + 1) != before;
	}

	public boolean zoomOut() {
		int before = mapView.getZoomLevel();
		return setZoom(before - 1) != before;
	}
}
