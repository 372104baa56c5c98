/*
 * Forwards gestures from the wheel's GestureDetector to the wheel. A touch stops any running
 * animation, a drag moves the content, and a fling starts an animated scroll.
 */
package com.telbetro.mobile.haodaijia.dds.widget.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 把拖动和快速滑动交给滚轮
 */
final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final WheelView wheel;

	WheelGestureListener(WheelView wheel) {
		this.wheel = wheel;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown makes the detector keep following the gesture, so scrolls and
		// flings are reported.
		wheel.stopAnimation();
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		wheel.startScrolling();
		// distanceY is the previous position minus the current one, so negating it gives a
		// downward-positive move that matches scrollOffset.
		wheel.doScroll((int) -distanceY);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		wheel.fling((int) velocityY);
		return true;
	}
}
