package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reacts only to scroll and single tap; the other gestures are not consumed.
 */
final class MapGestureListener implements GestureDetector.OnGestureListener {
	
	final DriverMapActivity activity;
	
	MapGestureListener(DriverMapActivity baiduMapActivity) {
		this.activity = baiduMapActivity;
	}

	@Override
	public final boolean onDown(MotionEvent arg0) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent
	 * , android.view.MotionEvent, float, float)
	 */
	@Override
	public final boolean onFling(MotionEvent arg0, MotionEvent arg1,
			float arg2, float arg3) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onLongPress(android.view
	 * .MotionEvent)
	 */
	@Override
	public final void onLongPress(MotionEvent arg0) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent
	 * , android.view.MotionEvent, float, float)
	 */
	@Override
	public final boolean onScroll(MotionEvent arg0, MotionEvent arg1,
			float arg2, float arg3) {
		// Any scroll calls stopAutoCenter. It returns false so the map still pans.
		DriverMapActivity.stopAutoCenter(activity);
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onShowPress(android.view
	 * .MotionEvent)
	 */
	@Override
	public final void onShowPress(MotionEvent arg0) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view
	 * .MotionEvent)
	 */
	@Override
	public final boolean onSingleTapUp(MotionEvent arg0) {
		// A tap clears the driver markers and hides the bubble. It returns true to consume the
		// tap.
		activity.mapService.clearDrivers();
		activity.bubbleView.setVisibility(View.GONE);
		return true;
	}

}
