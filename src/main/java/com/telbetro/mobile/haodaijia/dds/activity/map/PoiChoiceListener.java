/*
 * Click listener for a POI choice dialog. It does not change state itself; it posts a
 * PoiChoiceRunnable carrying the clicked index to the route activity's handler, so the selection
 * is applied as a later message rather than inside the click callback.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.content.DialogInterface;

import java.util.List;

final class PoiChoiceListener implements DialogInterface.OnClickListener {
    /**
     * Raw list whose entries PoiChoiceRunnable casts to MKPoiInfo.
     */
    private final List poiList;
    final RouteActivity activity;

    PoiChoiceListener(RouteActivity routeActivity, List list) {
        activity = routeActivity;
        poiList = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.handler.post(new PoiChoiceRunnable(this, poiList, which));
    }
}
