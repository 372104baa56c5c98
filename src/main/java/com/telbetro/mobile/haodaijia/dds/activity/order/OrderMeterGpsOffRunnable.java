/*
 * Warns that GPS is off on the meter screen by playing the tip_gps_off sound and writing the
 * prompt in white into gpsText. It acts like GpsOffTipRunnable but holds the activity directly.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.SoundPlayer;

final class OrderMeterGpsOffRunnable implements Runnable {
	OrderMeterGpsOffRunnable(OrderMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		SoundPlayer.getInstance(this.activity.app).play(R.raw.tip_gps_off);
		this.activity.gpsText.setText("未开启GPS设备，请从系统设置界面打开GPS...");
		this.activity.gpsText.setTextColor(this.activity.getResources().getColor(R.color.white));
	}

	final OrderMeterActivity activity;
}
