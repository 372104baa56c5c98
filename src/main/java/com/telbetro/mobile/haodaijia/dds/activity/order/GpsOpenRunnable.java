/*
 * Runs on the meter activity's handler when GPS turns on: it plays the GPS-open sound and resets
 * the GPS label to the searching text in white. GpsStatusListener posts it 500 ms after the
 * started event.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.SoundPlayer;

final class GpsOpenRunnable implements Runnable {
	
	final GpsStatusListener statusListener;
	
	GpsOpenRunnable(GpsStatusListener statusListener){
		this.statusListener = statusListener;
	}

	@Override
	public final void run() {
		SoundPlayer player = SoundPlayer.getInstance(this.statusListener.activity.app);
		player.play(R.raw.tip_gps_open);
		this.statusListener.activity.gpsText.setText("搜索GPS中...");
		this.statusListener.activity.gpsText.setTextColor(this.statusListener.activity.getResources().getColor(R.color.white));
	}
}
