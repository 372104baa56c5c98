/*
 * A wheel change listener whose onScrollChanged does nothing, so the wheel changes it receives
 * have no effect on the submit activity.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.widget.wheel.OnWheelChangedListener;

final class WheelChangedNoopListener implements OnWheelChangedListener
{
    final OrderSubmitActivity activity;

    WheelChangedNoopListener(OrderSubmitActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onScrollChanged()
    {
    }
}
