package com.telbetro.mobile.haodaijia.dds.widget.wheel;

/**
 * 滚轮当前项改变的监听
 */
public interface OnWheelChangedListener {

	/**
	 * 当前项已改变
	 */
	void onScrollChanged();
}
