/*
 * Location overlay for the driver map. It copies each location fix into the activity's myPoint.
 * When the marker is tapped, it shows a position bubble at that point and asks mapService to
 * reverse-geocode it, with the activity as the listener. myPoint is the state shared between the
 * fix and tap paths, so a tap does nothing visible until a fix has arrived.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.content.Context;
import android.location.Location;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.map.MapHelper;

final class LocationOverlay extends MyLocationOverlay {
    final DriverMapActivity activity;

    public LocationOverlay(DriverMapActivity driverActivity, Context context, MapView mapView) {
        super(context, mapView);
        activity = driverActivity;
    }

    @Override
    protected final boolean dispatchTap() {
        // No fix yet, so the tap is consumed without a bubble or lookup.
        if (activity.myPoint == null) {
            return true;
        }
        // Only geoPt is set on this MKAddrInfo; the address text is requested by the reverse
        // geocode that follows.
        MKAddrInfo mkAddrInfo = new MKAddrInfo();
        mkAddrInfo.geoPt = activity.myPoint;
        MapHelper.showMyPositionBubble(mkAddrInfo, activity.mapView, activity.bubbleView);
        activity.mapService.reverseGeocode(activity.myPoint, activity);
        return true;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // A fix is stored only while my-location is enabled; degrees are scaled by 1e6 and
        // truncated, so latitude 30.5 becomes 30500000. The superclass still receives every call,
        // null included.
        if (null != location && isMyLocationEnabled()) {
            activity.myPoint = new GeoPoint((int) (location.getLatitude() * 1e6),
                    (int) (location.getLongitude() * 1e6));
        }
        super.onLocationChanged(location);
    }

    @Override
    public final boolean onTap(GeoPoint geopoint, MapView mapview) {
        return super.onTap(geopoint, mapview);
    }
}
