package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

final class GpsStatusListener implements GpsStatus.Listener{
	
	final OrderMeterActivity activity;

	GpsStatusListener(OrderMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGpsStatusChanged(int event) {
		switch (event) {
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			GpsStatus gpsStatus = activity.locationManager.getGpsStatus(null);
			// 最大卫星数
			int maxSats = gpsStatus.getMaxSatellites();
			Iterator<GpsSatellite> it2 = gpsStatus.getSatellites().iterator();
			int count2 = 0;
			// Counts at most maxSats plus one satellites.
			while (it2.hasNext() && count2 <= maxSats) {
				it2.next();
				count2++;
			}
			// Fewer than 3 satellites counts as lost, but is reported only once per loss through
			// the locationReady flag.
			if (count2 < 3) {// 信号差
				if (activity.locationReady) {
					activity.handler.postDelayed(new GpsSearchingRunnable(this), 500);
					activity.locationReady = false;
				}
			}
			break;
			
		case GpsStatus.GPS_EVENT_STARTED:// GPS开启
			// gpsEnabled keeps repeated start or stop events from replaying the tips.
			if (!activity.gpsEnabled) {
				activity.handler.postDelayed(new GpsOpenRunnable(this), 500);
				activity.gpsEnabled = true;
			}
			break;
			
		case GpsStatus.GPS_EVENT_STOPPED:// GPS关闭
			if (activity.gpsEnabled) {
				activity.handler.postDelayed(new GpsOffTipRunnable(this), 500);
				activity.gpsEnabled = false;
			}
			break;
		}
	}
}
