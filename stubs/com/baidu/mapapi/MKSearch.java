// Stand-in for the Baidu Map SDK (not the real SDK): answers searches from their own input, without a
// map service. Answers reach the MKSearchListener of the last init() on the main looper.
// - driving/walking/transit search: one straight route from start to end, its length computed from
//   the two points, with a step from the start (direction and length) and a step at the end; the
//   transit plan is that walking route (no lines).
// - poiSearchInCity: one place named by the keyword, placed within about 2 km of the last location
//   fix (or of 0,0 without one) at an offset derived from the keyword; result type 11 (address list).
// - reverseGeocode: the point, its address parts holding the point's coordinates as the street.
// A missing point or keyword is answered with a null result and a non-zero error.
package com.baidu.mapapi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MKSearch {
	private static final int ERROR_NOT_FOUND = 100;
	private static final int TYPE_POI_LIST = 11;
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BMapManager manager;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return true;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKSearchListener to = listener;
		final MKDrivingRouteResult result = hasPoints(start, end)
				? new MKDrivingRouteResult(start, end, new MKRoutePlan(straightRoute(start.pt, end.pt, "驾车")))
				: null;
		deliver(new Runnable() {
			@Override
			public void run() {
				to.onGetDrivingRouteResult(result, result != null ? 0 : ERROR_NOT_FOUND);
			}
		}, to);
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKSearchListener to = listener;
		final MKWalkingRouteResult result = hasPoints(start, end)
				? new MKWalkingRouteResult(start, end, new MKRoutePlan(straightRoute(start.pt, end.pt, "步行")))
				: null;
		deliver(new Runnable() {
			@Override
			public void run() {
				to.onGetWalkingRouteResult(result, result != null ? 0 : ERROR_NOT_FOUND);
			}
		}, to);
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKSearchListener to = listener;
		MKTransitRouteResult transit = null;
		if (hasPoints(start, end)) {
			MKRoute walk = straightRoute(start.pt, end.pt, "步行");
			transit = new MKTransitRouteResult(start, end, new MKTransitRoutePlan(walk.getDistance(), walk));
		}
		final MKTransitRouteResult result = transit;
		deliver(new Runnable() {
			@Override
			public void run() {
				to.onGetTransitRouteResult(result, result != null ? 0 : ERROR_NOT_FOUND);
			}
		}, to);
		return 0;
	}

	public int poiSearchInCity(String city, String key) {
		final MKSearchListener to = listener;
		MKPoiResult found = null;
		if (key != null && key.trim().length() > 0) {
			Location base = manager != null ? manager.getLocationManager().getLastFix() : null;
			int baseLat = base != null ? (int) (base.getLatitude() * 1E6) : 0;
			int baseLng = base != null ? (int) (base.getLongitude() * 1E6) : 0;
			int hash = key.trim().hashCode();
			// offsets of up to +-0.02 degrees, the same for the same keyword
			int dLat = ((hash & 0xFFFF) % 40001) - 20000;
			int dLng = (((hash >>> 16) & 0xFFFF) % 40001) - 20000;
			MKPoiInfo poi = new MKPoiInfo();
			poi.name = key.trim();
			poi.pt = new GeoPoint(baseLat + dLat, baseLng + dLng);
			poi.address = (city != null ? city : "") + poi.pt;
			ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
			pois.add(poi);
			found = new MKPoiResult(pois);
		}
		final MKPoiResult result = found;
		deliver(new Runnable() {
			@Override
			public void run() {
				to.onGetPoiResult(result, TYPE_POI_LIST, result != null ? 0 : ERROR_NOT_FOUND);
			}
		}, to);
		return 0;
	}

	public int reverseGeocode(GeoPoint point) {
		final MKSearchListener to = listener;
		MKAddrInfo info = null;
		if (point != null) {
			info = new MKAddrInfo();
			info.geoPt = point;
			info.addressComponents = new MKAddrInfo.AddressComponents();
			info.addressComponents.city = "";
			info.addressComponents.district = "";
			info.addressComponents.street = point.toString();
			info.addressComponents.streetNumber = "";
		}
		final MKAddrInfo result = info;
		deliver(new Runnable() {
			@Override
			public void run() {
				to.onGetAddrResult(result, result != null ? 0 : ERROR_NOT_FOUND);
			}
		}, to);
		return 0;
	}

	private void deliver(Runnable answer, MKSearchListener to) {
		if (to != null) {
			handler.post(answer);
		}
	}

	private static boolean hasPoints(MKPlanNode start, MKPlanNode end) {
		return start != null && end != null && start.pt != null && end.pt != null;
	}

	/** A straight route: a step at the start with direction and length, and a step at the end. */
	private static MKRoute straightRoute(GeoPoint from, GeoPoint to, String mode) {
		float[] results = new float[2];
		Location.distanceBetween(from.getLatitudeE6() / 1E6, from.getLongitudeE6() / 1E6,
				to.getLatitudeE6() / 1E6, to.getLongitudeE6() / 1E6, results);
		int meters = Math.round(results[0]);
		int sector = (int) Math.floor(((results[1] + 360 + 22.5) % 360) / 45) % 8;
		MKRoute route = new MKRoute(mode + "约" + meters + "米", meters);
		route.addStep(new MKStep(from, "从起点向" + DIRECTIONS[sector] + "方向" + mode + "约" + meters + "米"));
		route.addStep(new MKStep(to, "到达终点"));
		return route;
	}
}
