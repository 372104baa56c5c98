/*
 * Announces a GPS fix: it plays the success sound, then shows the connected text in green on the
 * meter activity's GPS label. GpsLocationListener posts it on the activity's handler with a 500 ms
 * delay.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.SoundPlayer;

final class GpsConnectedRunnable implements Runnable {
	
	final GpsLocationListener locationListener;
	
	GpsConnectedRunnable(GpsLocationListener locationListener) {
		this.locationListener = locationListener;
	}

	@Override
	public final void run() {
		SoundPlayer player = SoundPlayer.getInstance(locationListener.activity.app);
		player.play(R.raw.tip_gps_success);
		locationListener.activity.gpsText.setText("GPS" + "已连接");
		locationListener.activity.gpsText.setTextColor(locationListener.activity.getResources().getColor(R.color.green));
	}
}
