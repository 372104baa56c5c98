/*
 * On each tick, adds the distance moved since the last recorded location to the meter activity's
 * distance, then has the fare display refreshed.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

final class LocationTickListener implements TickListener {
	LocationTickListener(OrderMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTick() {
		// The first tick only records the starting point; coordinates are millionths of a degree,
		// so 31230000 divided by 1.0E6 gives 31.23.
		if(this.activity.lastPoint == null) this.activity.lastPoint = CurrentLocationOverlay.getLocation();
		else {
			// Add the distance travelled since the previous location to the running total
			this.activity.distance += ManagerUtil.distanceMeters(this.activity.lastPoint.getLatitudeE6() / 1.0E6D,
					this.activity.lastPoint.getLongitudeE6() / 1.0E6D,
					CurrentLocationOverlay.getLocation().getLatitudeE6() / 1.0E6D,
					CurrentLocationOverlay.getLocation().getLongitudeE6() / 1.0E6D);
			// This location becomes the start of the next segment.
			this.activity.lastPoint = CurrentLocationOverlay.getLocation();
		}

		// Posting to the activity's handler runs updateFareDisplay on that handler's thread rather
		// than on the thread that called onTick.
		this.activity.handler.post(new LocationTickTask(this));
	}

	final OrderMeterActivity activity;
}
