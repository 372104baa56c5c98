/*
 * Message handler that drives the route screen's two-stage lookup. A POI-list message shows
 * choices. A start-resolved message closes the progress dialog, switches the search type to end
 * and searches the end text as a POI. An end-resolved message runs a route search between startPoi
 * and endPoi in the mode chosen by routeMode.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.os.Handler;
import android.os.Message;

import com.telbetro.mobile.haodaijia.dds.map.RouteMode;

final class RouteHandler extends Handler {
    final RouteActivity activity;

    RouteHandler(RouteActivity routeActivity) {
        activity = routeActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case RouteActivity.MSG_SHOW_POI_LIST:
                activity.showPoiList(message.obj);
                break;
            // searchType must become end before the POI search, so that a POI then picked through
            // PoiChoiceRunnable lands in the end field rather than the start field.
            case RouteActivity.MSG_START_RESOLVED:
                activity.closeProgressDialog();
                activity.setSearchTypeEnd();
                activity.routeSearchManager.searchPoi(activity.endText, activity,
                        activity.progressDialog);
                break;
            // Both startPoi and endPoi must be set by now. routeMode 9001, 9002 and 9003 select
            // transit, driving and walking; any other value starts no search.
            case RouteActivity.MSG_END_RESOLVED:
                switch (activity.routeMode) {
                    case 9001:
                        activity.routeSearchManager.searchRoute(activity.startPoi.pt,
                                activity.endPoi.pt, activity, RouteMode.transit,
                                activity.progressDialog);
                        return;
                    case 9002:
                        activity.routeSearchManager.searchRoute(activity.startPoi.pt,
                                activity.endPoi.pt, activity, RouteMode.driving,
                                activity.progressDialog);
                        return;
                    case 9003:
                        activity.routeSearchManager.searchRoute(activity.startPoi.pt,
                                activity.endPoi.pt, activity, RouteMode.walking,
                                activity.progressDialog);
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }
}
