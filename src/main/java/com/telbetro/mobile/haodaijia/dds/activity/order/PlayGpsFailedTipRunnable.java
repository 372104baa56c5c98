/*
 * Plays the GPS failed sound through SoundPlayer and leaves the GPS label unchanged, unlike
 * GpsSearchingRunnable, which also resets the text.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.SoundPlayer;

final class PlayGpsFailedTipRunnable implements Runnable {
	
	final OrderMeterActivity activity;
	
	PlayGpsFailedTipRunnable(OrderMeterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		SoundPlayer player = SoundPlayer.getInstance(this.activity.app);
		player.play(R.raw.tip_gps_failed);
	}
}
