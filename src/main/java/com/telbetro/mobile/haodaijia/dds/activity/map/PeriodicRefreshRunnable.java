/*
 * Self-rescheduling task: each run requests ferry info, then posts itself again after the user's
 * sleep time.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

final class PeriodicRefreshRunnable implements Runnable {
	final DriverMapActivity activity;
	PeriodicRefreshRunnable(DriverMapActivity baiduMapActivity) {
		this.activity = baiduMapActivity;
	}

	@Override
	public final void run() {
		try {
			activity.requestFerryInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rescheduling sits outside the try, so a failed request does not end the loop.
		activity.refreshHandler.postDelayed(this,
				activity.app.getUserInfo().getSleepTime());
	}
}
