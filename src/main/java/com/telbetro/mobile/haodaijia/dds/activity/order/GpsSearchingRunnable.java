/*
 * Runs when the satellite count falls below three after a fix: it plays the tip_gps_failed sound
 * and sets the GPS label back to the searching text in white. GpsStatusListener posts it with a
 * 500 ms delay.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.SoundPlayer;

final class GpsSearchingRunnable implements Runnable {
	
	final GpsStatusListener statusListener;
			
	GpsSearchingRunnable(GpsStatusListener statusListener){
		this.statusListener = statusListener;
	}
	
	
	@Override
	public final void run() {
		SoundPlayer player = SoundPlayer.getInstance(this.statusListener.activity.app);
		player.play(R.raw.tip_gps_failed);
		this.statusListener.activity.gpsText.setText("搜索GPS中...");
		this.statusListener.activity.gpsText.setTextColor(this.statusListener.activity.getResources().getColor(R.color.white));
	}
}
