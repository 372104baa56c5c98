// Stand-in for the Baidu Location SDK (not the real SDK): receives the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	/** Never called by the stand-in (it has no POI service). */
	void onReceivePoi(BDLocation location);
}
