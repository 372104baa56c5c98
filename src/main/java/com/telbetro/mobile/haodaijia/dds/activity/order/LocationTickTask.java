/*
 * Runs the meter activity's updateFareDisplay; LocationTickListener posts it after each distance
 * update.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

final class LocationTickTask implements Runnable {
	LocationTickTask(LocationTickListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		this.owner.activity.updateFareDisplay();
	}

	final LocationTickListener owner;
}
