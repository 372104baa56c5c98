// Stand-in for the Baidu Map SDK (not the real SDK): told by MapView after each pan or zoom.
package com.baidu.mapapi;

public interface MKMapViewListener {
	void onMapMoveFinish();
}
