/*
 * Warns that GPS is off by playing the tip_gps_off sound and showing the prompt in white in the
 * activity's gpsText, reached through the owning GpsStatusListener.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.SoundPlayer;

final class GpsOffTipRunnable implements Runnable {
	GpsOffTipRunnable(GpsStatusListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		SoundPlayer.getInstance(this.owner.activity.app).play(R.raw.tip_gps_off);
		this.owner.activity.gpsText.setText("未开启GPS设备，请从系统设置界面打开GPS...");
		this.owner.activity.gpsText.setTextColor(this.owner.activity.getResources().getColor(R.color.white));
	}

	final GpsStatusListener owner;
}
