/*
 * Fills in the route screen's start or end point from a three-item location choice. The dialogId
 * value picks the source: the current device location, the order's reserved place, or the order's
 * target address. The activity's searchType picks which pair of fields is overwritten. Each branch
 * sets both the text field and a fresh MKPoiInfo, so the shown text and the point later used for
 * the route search stay in step. The dialog and buttonId are not used.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.content.DialogInterface;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPoiInfo;
import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class LocationChoiceCallback implements DialogClickListener {
    final RouteActivity activity;

    LocationChoiceCallback(RouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int dialogId, int buttonId) {
        // These defaults stay in effect when orderInfo is null or its coordinate is empty: the
        // field gets an empty name and the MKPoiInfo gets a null point.
        GeoPoint geoPoint = null;
        String locationTitle = "";
        // dialogId serves here as the chosen item's index; any value other than 0, 1 or 2 changes
        // nothing.
        switch (dialogId) {
            // Takes the location from CurrentLocationOverlay at click time; any searchType other
            // than TYPE_START writes the end field instead.
            case 0:
                if (activity.searchType == RouteActivity.TYPE_START) {
                    activity.startEdit.setText("我的位置");
                    activity.startPoi = new MKPoiInfo();
                    activity.startPoi.name = "我的位置";
                    activity.startPoi.pt = CurrentLocationOverlay.getLocation();
                } else {
                    activity.endEdit.setText("我的位置");
                    activity.endPoi = new MKPoiInfo();
                    activity.endPoi.name = "我的位置";
                    activity.endPoi.pt = CurrentLocationOverlay.getLocation();
                }
                break;
            case 1:
                // With no order, the chosen field is still replaced, using the empty title and
                // null point.
                if (activity.orderInfo != null) {
                    locationTitle = activity.orderInfo.getReservedPlace();
                    if (!DataUtils.isEmpty(activity.orderInfo
                            .getReservedPlaceCoordinate())) {
                        String location[] = activity.orderInfo
                                .getReservedPlaceCoordinate().split(",");
                        // Splits the coordinate on commas and passes the first part as GeoPoint's
                        // first argument and the second part as its second, each scaled by 1e6 and
                        // truncated: "39.5,116.25" gives 39500000 and 116250000. The string needs
                        // at least two numeric parts, or the array access or parseDouble throws.
                        geoPoint = new GeoPoint((int) (Double.parseDouble(location[0]) * 1e6),
                                (int) (Double.parseDouble(location[1]) * 1e6));
                    }
                }
                if (activity.searchType == RouteActivity.TYPE_START) {
                    activity.startEdit.setText(locationTitle);
                    activity.startPoi = new MKPoiInfo();
                    activity.startPoi.name = locationTitle;
                    activity.startPoi.pt = geoPoint;
                } else {
                    activity.endEdit.setText(locationTitle);
                    activity.endPoi = new MKPoiInfo();
                    activity.endPoi.name = locationTitle;
                    activity.endPoi.pt = geoPoint;
                }
                break;
            // Same steps as case 1, but reads the order's target address and its coordinate.
            case 2:
                if (activity.orderInfo != null) {
                    locationTitle = activity.orderInfo.getTargetAddress();
                    if (!DataUtils.isEmpty(activity.orderInfo
                            .getTargetAddressCoordinate())) {
                        String location[] = activity.orderInfo
                                .getTargetAddressCoordinate().split(",");
                        geoPoint = new GeoPoint((int) (Double.parseDouble(location[0]) * 1e6),
                                (int) (Double.parseDouble(location[1]) * 1e6));
                    }
                }
                if (activity.searchType == RouteActivity.TYPE_START) {
                    activity.startEdit.setText(locationTitle);
                    activity.startPoi = new MKPoiInfo();
                    activity.startPoi.name = locationTitle;
                    activity.startPoi.pt = geoPoint;
                } else {
                    activity.endEdit.setText(locationTitle);
                    activity.endPoi = new MKPoiInfo();
                    activity.endPoi.name = locationTitle;
                    activity.endPoi.pt = geoPoint;
                }
                break;
            default:
                break;
        }
    }

}
