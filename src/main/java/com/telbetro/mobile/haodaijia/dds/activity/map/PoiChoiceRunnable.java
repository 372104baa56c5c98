/*
 * Applies a chosen POI to the route screen. The entry at choiceIndex becomes startPoi or endPoi,
 * depending on searchType. Its name goes into the matching text field, and then a route search
 * starts.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import com.baidu.mapapi.MKPoiInfo;

import java.util.List;

final class PoiChoiceRunnable implements Runnable {
    private final int choiceIndex;
    private final List poiList;
    final PoiChoiceListener owner;

    PoiChoiceRunnable(PoiChoiceListener listener, List list, int index) {
        owner = listener;
        poiList = list;
        choiceIndex = index;
    }

    @Override
    public final void run() {
        // choiceIndex must lie within poiList and the entry must be an MKPoiInfo, or get or the
        // cast throws.
        if (owner.activity.searchType == RouteActivity.TYPE_START) {
            owner.activity.startPoi = (MKPoiInfo) poiList.get(choiceIndex);
            owner.activity.startEdit.setText(owner.activity.startPoi.name);
        } else {
            owner.activity.endPoi = (MKPoiInfo) poiList.get(choiceIndex);
            owner.activity.endEdit.setText(owner.activity.endPoi.name);
        }
        // Runs after the field update so the search sees the newly chosen point.
        owner.activity.searchRoute();
    }
}
