// Stand-in for the Baidu Map SDK (not the real SDK): the Activity base class of screens showing a MapView.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	/** Binds the screen to the started map engine; the stand-in needs nothing from it here. */
	public boolean initMapActivity(BMapManager manager) {
		return true;
	}

	protected abstract boolean isRouteDisplayed();
}
