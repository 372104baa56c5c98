/*
 * Forwards the map view's move-finished callback to the zoom control, so its buttons follow the
 * new zoom level.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map.view;

import com.baidu.mapapi.MKMapViewListener;

final class ZoomMapListener implements MKMapViewListener
{
	final BaseZoomView zoomView;

	ZoomMapListener(BaseZoomView zoomView)
	{
		this.zoomView = zoomView;
	}

	@Override
	public final void onMapMoveFinish()
	{
		this.zoomView.updateButtons();
	}
}
