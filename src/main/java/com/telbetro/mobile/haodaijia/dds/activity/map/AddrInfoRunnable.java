/*
 * Runnable that redraws the position bubble from a resolved address, but only while the activity
 * follows the position and the bubble is visible.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.view.View;

import com.baidu.mapapi.MKAddrInfo;

final class AddrInfoRunnable implements Runnable {
	
	final DriverMapActivity activity;
	
	private final MKAddrInfo addrInfo;

	AddrInfoRunnable(DriverMapActivity baiduMapActivity, MKAddrInfo addrInfo) {
		this.activity = baiduMapActivity;
		this.addrInfo = addrInfo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// Both checks drop a late address result once following has stopped or the bubble was
		// hidden.
		if (activity.followPosition && activity.bubbleView.getVisibility() == View.VISIBLE) {
			activity.mapService.showMyPositionBubble(addrInfo, activity.mapView, activity.bubbleView);
		}
	}

}
