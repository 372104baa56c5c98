/*
 * These are the callbacks a WheelView fires when a drag or fling begins and after the wheel
 * settles on an item.
 */
package com.telbetro.mobile.haodaijia.dds.widget.wheel;

/**
 * 滚轮滚动开始/结束的监听
 */
public interface WheelChangeListener {

	void onScrollStart();

	void onScrollStop();
}
