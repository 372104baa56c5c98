package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.widget.wheel.WheelChangeListener;

/**
 * Sets wheelScrolling while a wheel is scrolling and clears it when scrolling stops.
 */
final class WheelScrollListener implements WheelChangeListener
{
    final OrderSubmitActivity activity;

    WheelScrollListener(OrderSubmitActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onScrollStart()
    {
	this.activity.wheelScrolling = true;
    }

    @Override
    public final void onScrollStop()
    {
	this.activity.wheelScrolling = false;
    }
}
