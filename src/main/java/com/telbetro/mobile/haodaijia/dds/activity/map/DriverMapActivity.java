/*
 * Shows a Baidu map in one of two modes. In tracking mode it fetches driver records from the
 * server, draws them, and fits the map around them and the user's location. In route-planning mode
 * it is entered when the launching intent carries a start and end name; it hands off to
 * RouteActivity and draws the route that comes back. Route results live in three static fields,
 * and two code sets are used: 101/102/103 (driving/transit/walking) choose what showRoute draws,
 * while 9001/9002/9003 (transit/driving/walking) choose what searchRoute asks for. Search answers
 * arrive through the MKSearchListener callbacks, which store the result and call showRoute.
 * onPause stops location updates and the periodic refresh, onResume restarts them, and onDestroy
 * unregisters the receiver and clears the static results.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.SettingActivity;
import com.telbetro.mobile.haodaijia.dds.activity.map.view.BaseZoomView;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderMainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.user.AccountActivity;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.map.BaiduMapListener;
import com.telbetro.mobile.haodaijia.dds.map.MapHelper;
import com.telbetro.mobile.haodaijia.dds.map.RouteMode;
import com.telbetro.mobile.haodaijia.dds.pojo.DriverInfo;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DriverMapActivity extends MapActivity implements View.OnClickListener,
		View.OnTouchListener, MKSearchListener {

	/**
	 * Created and started in onCreate; later lifecycle calls reach the manager through
	 * mapService.getMapManager() instead.
	 */
	private BMapManager mapManager = null;

	/**
	 * Route currently drawn: 101 driving, 102 transit, 103 walking, and -1 while none has been
	 * shown. Set only by showRoute when the matching result is non-null.
	 */
	int routeMode = -1;
	/**
	 * The three route results are static, so the static setters and switchRouteMode can reach them
	 * without an instance. onDestroy nulls them so a later activity does not redraw an old route.
	 */
	static MKTransitRouteResult transitResult = null;
	static MKDrivingRouteResult drivingResult = null;
	static MKWalkingRouteResult walkingResult = null;
	/**
	 * Cleared in route-planning mode. While false, neither onResume nor the my-position button
	 * fetches driver positions.
	 */
	boolean followPosition = true;
	private Handler handler = new Handler();
	private View routeLayout;
	/**
	 * While true, each driver update re-zooms and recentres the map. stopAutoCenter clears it, and
	 * the my-position button sets it again.
	 */
	boolean autoCenter = true;
	private OrderInfo searchOrder;
	String routeStart;
	String routeEnd;
	private String routeTitle;
	private String distanceText;
	int screenWidth;
	int screenHeight;
	View netTipLayout;
	TextView netTipText;
	private NetworkStateReceiver networkReceiver;
	/**
	 * Delay in milliseconds before refreshTask runs after onResume. onCreate replaces the 30 s
	 * default with the user's sleep time when that is positive.
	 */
	private long refreshInterval = 30 * 1000;
	/**
	 * Replaced by a fresh list on every showDrivers call, so it holds only drivers from the latest
	 * response that had a coordinate.
	 */
	List<DriverInfo> drivers = new ArrayList<DriverInfo>();

	Handler searchHandler = new DriverMapHandler(this);
	Handler refreshHandler = new Handler();
	private Runnable refreshTask = new PeriodicRefreshRunnable(this);

	private MKLocationManager locationManager;

	DdsApplication app;

	private TextView titleView;
	private Button backButton;
	private Button phoneButton;
	private ImageView positionButton;
	private ImageView settingButton;
	private ImageView orderButton;
	private ImageView accountButton;
	private ImageView moreButton;

	private TextView routeTitleView;
	private TextView routeDistanceView;
	private ImageView navIcon;
	MapHelper mapService;
	MapView mapView;
	private LocationOverlay myLocationOverlay;
	private Button myPositionButton;
	private BaseZoomView zoomView;
	View bubbleView;
	GeoPoint myPoint;

	private Button toListButton;
	private ListView routeListView;

	private ProgressDialog progressDialog;
	private IntentFilter intentFilter = null;
	/**
	 * Receives every touch on the map through onTouch.
	 */
	private GestureDetector gestureDetector = new GestureDetector(
			new MapGestureListener(this));

	// set while the network is reported as unavailable
	boolean networkLost = false;

	/**
	 * Returns false so the MapView still handles the event itself for panning and zooming after
	 * the gesture detector has seen it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		gestureDetector.onTouchEvent(event);

		return false;

	}

	/**
	 * Keeps one decimal with DecimalFormat's default half-even rounding, e.g. 1534 m gives 1.534
	 * and then "1.5". Callers pass only values above 1 km, so the missing leading digit of "#.0"
	 * never shows.
	 */
	private static String formatKm(double km) {
		DecimalFormat formatter = new DecimalFormat("#.0");
		return formatter.format(km);
	}

	/**
	 * Asynchronous, uncached GET of the driver-info path under the configured application URL. The
	 * response goes to DriverInfoCallback, not back to this method.
	 */
	final void requestFerryInfo() {
		StringBuilder sb = new StringBuilder(app.getAppConfig()
				.getApplicationUrl()).append("/m/ferrycar/info");
		HttpRequest hr = new SessionHttpHandler(this);
		hr.open(sb.toString(), HttpMethod.GET);
		hr.setCachePolicy(CachePolicy.NOCACHE);
		hr.setAsync(true);
		hr.setCallback(new DriverInfoCallback(this));
		hr.execute();
	}

	/**
	 * Draws the first plan of the stored result for the given code, fills the step list, and shows
	 * the total distance.
	 */
	private void showRoute(int routePlan) {
		// Old route and transit overlays are first gathered and then removed in one call, so the
		// overlay list is not changed while it is being iterated. This leaves only one route drawn
		// at a time. An unknown code just clears the old route.
		List<Overlay> removedItems = new ArrayList<Overlay>();
		for (Overlay o : mapView.getOverlays()) {
			if (o instanceof RouteOverlay
					|| o instanceof TransitOverlay) {
				removedItems.add(o);
			}
		}

		mapView.getOverlays().removeAll(removedItems);

		switch (routePlan) {
		case 101: {
			if (drivingResult != null) {
				routeMode = 101;
				navIcon.setImageResource(R.drawable.icon_nav_car);
				RouteOverlay routeOverlay = new RouteOverlay(this, mapView);
				// Only plan 0, route 0 is drawn and listed; other alternatives in the result are
				// ignored.
				MKRoute route = drivingResult.getPlan(0).getRoute(0);
				routeOverlay.setData(route);
				mapView.getOverlays().add(routeOverlay);
				mapView.postInvalidate();
				toListButton.setVisibility(View.VISIBLE);
				routeListView.setAdapter(new RouteStepAdapter(this, this, route));
				// Metres up to and including 1000 are shown as an integer with "米", e.g. 1000
				// gives "1000米". Above that the value is shown in kilometres with "公里", e.g. 2450
				// gives "2.5公里" after half-even rounding.
				if (route.getDistance() > 1000) {
					this.distanceText = formatKm(route.getDistance() / 1000.0F)
							+ "公里";
				} else {
					this.distanceText = route.getDistance()
							+ "米";
				}

				// Centring is posted 350 ms later instead of being done at once. It is skipped
				// when the overlay reports no centre.
				if (routeOverlay.getCenter() != null) {
					handler.postDelayed(new CenterRouteOverlayRunnable(this,
							routeOverlay), 350);
				}

				routeDistanceView.setText(distanceText);
			}
			break;
		}
		case 102: {
			// Transit draws a whole plan through TransitOverlay, while driving and walking draw a
			// single MKRoute through RouteOverlay.
			if (transitResult != null) {
				routeMode = 102;
				navIcon.setImageResource(R.drawable.icon_nav_bus);
				TransitOverlay transitOverlay = new TransitOverlay(this, mapView);
				MKTransitRoutePlan plan = transitResult.getPlan(0);
				transitOverlay.setData(plan);
				mapView.getOverlays().add(transitOverlay);
				mapView.postInvalidate();
				toListButton.setVisibility(View.VISIBLE);

				if (transitOverlay.getCenter() != null) {
					handler.postDelayed(new CenterTransitOverlayRunnable(this,
							transitOverlay), 350);
				}

				routeListView.setAdapter(new TransitRouteAdapter(this, this,
						plan));
				if (plan.getDistance() > 1000) {
					this.distanceText = formatKm(plan.getDistance() / 1000.0F)
							+ "公里";
				} else {
					this.distanceText = plan.getDistance()
							+ "米";
				}

				routeDistanceView.setText(distanceText);
			}
			break;
		}
		case 103: {
			if (walkingResult != null) {
				routeMode = 103;
				navIcon.setImageResource(R.drawable.icon_nav_foot);
				RouteOverlay walkingOverlay = new RouteOverlay(this, mapView);
				MKRoute route = walkingResult.getPlan(0).getRoute(0);
				walkingOverlay.setData(route);
				mapView.getOverlays().add(walkingOverlay);
				mapView.postInvalidate();
				routeListView.setAdapter(new RouteStepAdapter(this, this, route));

				if (route.getDistance() > 1000) {
					this.distanceText = formatKm(route.getDistance() / 1000.0F)
							+ "公里";
				} else {
					this.distanceText = route.getDistance()
							+ "米";
				}

				if (walkingOverlay.getCenter() != null) {
					handler.postDelayed(new CenterRouteRunnable(this,
							walkingOverlay), 350);
				}

				routeDistanceView.setText(distanceText);
				toListButton.setVisibility(View.VISIBLE);
			}
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Uses the 900x search codes: 9001 transit, 9002 driving, 9003 walking. Any other code only
	 * hides the route list. The answer comes back asynchronously to the matching
	 * onGet...RouteResult method of this activity.
	 */
	final void searchRoute(int routeMode, GeoPoint start, GeoPoint end) {
		routeLayout.setVisibility(View.GONE);
		switch (routeMode) {
		case 9001:
			mapService.searchRoute(start, end, this, RouteMode.transit,
					progressDialog);
			break;
		case 9002:
			mapService.searchRoute(start, end, this, RouteMode.driving,
					progressDialog);
			break;
		case 9003:
			mapService.searchRoute(start, end, this, RouteMode.walking,
					progressDialog);
			break;
		}
	}

	public static void setDrivingResult(MKDrivingRouteResult result) {
		drivingResult = result;
	}

	public static void setTransitResult(MKTransitRouteResult result) {
		transitResult = result;
	}

	public static void setWalkingResult(MKWalkingRouteResult result) {
		walkingResult = result;
	}

	// which is the index picked in the travel mode dialog
	static void switchRouteMode(DriverMapActivity activity, int which) {
		// which indexes the dialog items built in onClick for the same routeMode, and index 0 is
		// always the first item. From driving, 0 means walking (9003) and 1 means transit (9001).
		// From transit, 0 means walking and 1 means driving. From walking, 0 means transit and 1
		// means driving. The new search reuses the current result's endpoints.
		switch (activity.routeMode) {
		case 101:
			if (drivingResult == null) {
				DialogUtils.showMessage(activity, "数据出现错误");
				break;
			}
			activity.searchRoute(which != 0 ? 9001 : 9003,
					drivingResult.getStart().pt, drivingResult.getEnd().pt);
			break;
		case 102:
			if (transitResult == null) {
				DialogUtils.showMessage(activity, "数据出现错误");
				break;
			}
			activity.searchRoute(which != 0 ? 9002 : 9003,
					transitResult.getStart().pt, transitResult.getEnd().pt);
			break;
		case 103:
			if (walkingResult == null) {
				DialogUtils.showMessage(activity, "数据出现错误");
				break;
			}
			activity.searchRoute(which != 0 ? 9002 : 9001,
					walkingResult.getStart().pt, walkingResult.getEnd().pt);
			break;
		default:
			break;
		}
	}

	/**
	 * Parses a JSON array of driver objects. Only entries whose coordinate is a non-empty
	 * "lat,lng" string are kept and turned into points.
	 */
	static void showDrivers(DriverMapActivity activity, String json) {
		try {
			// The list is replaced before parsing. If a later entry throws, the drivers parsed
			// before it stay in the list, but no recentring happens.
			activity.drivers = new ArrayList<DriverInfo>();
			JSONArray array = new JSONArray(json);
			Gson gson = new Gson();
			List<GeoPoint> points = new ArrayList<GeoPoint>();
			if (array.length() > 0) {
				GeoPoint point = null;
				for (int i = 0; i < array.length(); i++) {
					DriverInfo info = gson.fromJson(array.get(i).toString(),
							DriverInfo.class);
					if (!DataUtils.isEmpty(info.getCoordinate())) {
						String[] latLng = info.getCoordinate().split(",");
						info.setLat(Double.parseDouble(latLng[0]));
						info.setLng(Double.parseDouble(latLng[1]));
						// Degrees are scaled to GeoPoint's 1E6 units, e.g. "39.9,116.4" gives
						// (39900000, 116400000).
						point = new GeoPoint((int) (info.getLat() * 1E6),
								(int) (info.getLng() * 1E6));
						points.add(point);
						activity.drivers.add(info);
					}
				}
				// Nothing is re-zoomed when no driver had a coordinate or auto-centring is off.
				if (points.size() > 0 && activity.autoCenter) {
					// The user's location is added to the fitted points only if both of its E6
					// coordinates are positive.
					if (CurrentLocationOverlay.getLocation() != null
							&& CurrentLocationOverlay.getLocation().getLatitudeE6() > 0
							&& CurrentLocationOverlay.getLocation().getLongitudeE6() > 0) {
						points.add(CurrentLocationOverlay.getLocation());
					}

					// bounding box of all points, in 1E6 degrees
					int maxLng = 0;
					int minLng = 0;
					int maxLat = 0;
					int minLat = 0;
					for (GeoPoint current : points) {
						// The first point seeds all four bounds while minLat and minLng are both
						// still zero; each later point can only widen them.
						if (minLat == 0 && minLng == 0) {
							maxLat = current.getLatitudeE6();
							minLng = maxLng = current.getLongitudeE6();
							minLat = maxLat;
							continue;
						}
						if (maxLat < current.getLatitudeE6()) {
							maxLat = current.getLatitudeE6();
						}
						if (maxLng < current.getLongitudeE6()) {
							maxLng = current.getLongitudeE6();
						}
						if (minLat > current.getLatitudeE6()) {
							minLat = current.getLatitudeE6();
						}
						if (minLng > current.getLongitudeE6()) {
							minLng = current.getLongitudeE6();
						}
					}
					// The E6 bounds are passed divided by 100000, together with the screen size
					// saved in onCreate.
					int zoom = ManagerUtil.getZoomLevel(activity.screenWidth,
							activity.screenHeight, minLat / 100000.0,
							minLng / 100000.0, maxLat / 100000.0,
							maxLng / 100000.0);
					// getCenter is given the raw E6 bounds, and the target point is built from
					// center[1] and then center[0].
					int[] center = ManagerUtil.getCenter(minLat, minLng,
							maxLat, maxLng);
					// The zoom step is four above the computed level. Any failure while zooming or
					// animating is swallowed, so the drivers stay stored but the view is left as
					// it was.
					try {
						activity.mapView.getController().setZoom(zoom + 4);
						activity.mapView.getController().animateTo(
								new GeoPoint(center[1], center[0]));
					} catch (Exception e) {
						// ignored
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When disconnected, it shows a yellow warning and sets networkLost.
	 */
	static void showNetworkState(DriverMapActivity activity, boolean connected) {
		if (!connected) {
			activity.netTipLayout.setVisibility(View.VISIBLE);
			activity.netTipText.setText("当前网络不可用，请检查网络设置");
			activity.netTipText.setTextColor(Color.YELLOW);
			activity.networkLost = true;
		} else if (activity.networkLost) {
			activity.netTipLayout.setVisibility(View.VISIBLE);
			activity.netTipText.setText("网络已经正常连接");
			activity.netTipText.setTextColor(Color.GREEN);
			activity.networkLost = false;
			new Handler().postDelayed(new HideShadowRunnable(activity), 3000L);
		}
	}

	static void stopAutoCenter(DriverMapActivity activity) {
		activity.autoCenter = false;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Only result codes 101–103 that arrive with data set the title and draw the route. The
	 * matching static result must already hold a route, or showRoute leaves the map with no route.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (resultCode) {
			case 101:
			case 102:
			case 103:
				this.routeStart = data.getStringExtra("route_title_start");
				this.routeEnd = data.getStringExtra("route_title_end");
				// The title becomes "start  →  end"; a missing extra appears as "null" in it.
				this.routeTitle = routeStart + "  →  " + routeEnd;

				this.routeTitleView.setText(routeTitle);

				showRoute(resultCode);
				break;
			default:
				break;
			}
			// Any result that carries data repaints the map, even one with an unrecognised code.
			mapView.invalidate();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The four bottom-bar targets start their screen and finish this one, while back only finishes
	 * it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_order:
			startActivity(new Intent(this, OrderMainActivity.class));
			finish();
			break;
		case R.id.iv_account:
			startActivity(new Intent(this, AccountActivity.class));
			finish();
			break;
		case R.id.iv_setting:
			startActivity(new Intent(this, SettingActivity.class));
			finish();
			break;
		case R.id.iv_more:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_phone:
			ManagerUtil.callCompany(this);
			break;
		case R.id.btn_tolist:
			routeLayout.setVisibility(View.VISIBLE);
			break;
		// Dialog item order must match the which-to-mode table in switchRouteMode. With no route
		// shown, routeMode is -1 and controls stays null.
		case R.id.ll_change_search_type: {
			DriverMapDialogListener listener = new DriverMapDialogListener(this);
			String[] controls = null;
			switch (routeMode) {
			case 101:
				controls = new String[] { "切换到步行", "切换到公交" };
				break;
			case 102:
				controls = new String[] { "切换到步行", "切换到驾车" };
				break;
			case 103:
				controls = new String[] { "切换到公交", "切换到驾车" };
				break;
			}

			DialogUtils.showItemDialog(this, "切换出行方式", controls,
					getResources().getString(R.string.alert_cancel), listener);
			break;
		}
		case R.id.im_tomap:
			routeLayout.setVisibility(View.GONE);
			break;
		// Reopens RouteActivity with the current route's endpoints. The 900x init mode it sends
		// corresponds to the drawn 10x mode, e.g. transit 102 becomes 9001.
		case R.id.im_toroute: {
			routeLayout.setVisibility(View.GONE);
			Intent intent = new Intent(this, RouteActivity.class);
			intent.putExtra("route_start", this.routeStart);
			intent.putExtra("route_end", this.routeEnd);

			if (searchOrder != null) {
				intent.putExtra("route_search_order", searchOrder);
			}

			GeoPoint start = null, end = null;

			// If the result for the drawn mode is missing, a message is shown and nothing is
			// launched. With routeMode -1, no init mode or coordinates are added.
			switch (routeMode) {
			case 102: {
				if (transitResult == null) {
					DialogUtils.showMessage(DriverMapActivity.this,
							"数据出现错误");
					return;
				}
				start = transitResult.getStart().pt;
				end = transitResult.getEnd().pt;
				intent.putExtra("route_init_mode", 9001);
				break;
			}
			case 101: {
				if (drivingResult == null) {
					DialogUtils.showMessage(DriverMapActivity.this,
							"数据出现错误");
					return;
				}
				start = drivingResult.getStart().pt;
				end = drivingResult.getEnd().pt;
				intent.putExtra("route_init_mode", 9002);
				break;
			}
			case 103: {
				if (walkingResult == null) {
					DialogUtils.showMessage(DriverMapActivity.this,
							"数据出现错误");
					return;
				}
				start = walkingResult.getStart().pt;
				end = walkingResult.getEnd().pt;
				intent.putExtra("route_init_mode", 9003);
				break;
			}
			}

			// Coordinates go back to degrees as "lat,lng", e.g. 39900000 becomes "39.9".
			if (start != null) {
				intent.putExtra("start_coordinate", String.valueOf(start
						.getLatitudeE6() / 1E6)
						+ "," + String.valueOf(start.getLongitudeE6() / 1E6));
			}

			if (end != null) {
				intent.putExtra("end_coordinate", String.valueOf(end
						.getLatitudeE6() / 1E6)
						+ "," + String.valueOf(end.getLongitudeE6() / 1E6));
			}

			this.startActivityForResult(intent, 0);
			break;
		}
		// Turns auto-centring back on and pans to myPoint, or to the last known location when
		// myPoint is null. In tracking mode it also fetches drivers at once instead of waiting for
		// the timer.
		case R.id.btn_myposition:
			autoCenter = true;
			if (myPoint != null) {
				mapView.getController().animateTo(myPoint);
			} else {
				mapView.getController().animateTo(
						CurrentLocationOverlay.getLocation());
			}

			if (followPosition) {
				requestFerryInfo();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets up the views and listeners, then the map manager and location overlay, then the
	 * mode-specific work, and finally the network receiver.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.map);
		app = (DdsApplication) getApplication();
		mapView = (MapView) findViewById(R.id.mapview);
		zoomView = (BaseZoomView) findViewById(R.id.zoomview);
		myPositionButton = (Button) findViewById(R.id.btn_myposition);
		toListButton = (Button) findViewById(R.id.btn_tolist);

		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (Button) findViewById(R.id.btn_back);
		phoneButton = (Button) findViewById(R.id.btn_phone);
		orderButton = (ImageView) findViewById(R.id.iv_order);
		positionButton = (ImageView) findViewById(R.id.iv_postion);
		settingButton = (ImageView) findViewById(R.id.iv_setting);
		accountButton = (ImageView) findViewById(R.id.iv_account);
		moreButton = (ImageView) findViewById(R.id.iv_more);

		navIcon = (ImageView) findViewById(R.id.iv_icon_nav);

		routeTitleView = (TextView) findViewById(R.id.tv_title_content);
		routeDistanceView = (TextView) findViewById(R.id.tv_title_more);
		routeListView = (ListView) findViewById(R.id.lv_route_detail);
		routeLayout = findViewById(R.id.ll_route_layout);
		netTipLayout = findViewById(R.id.ll_net_tip);
		netTipText = (TextView) findViewById(R.id.tv_net_tip);

		titleView.setText("查看位置");

		findViewById(R.id.ll_change_search_type).setOnClickListener(this);


		findViewById(R.id.im_toroute).setOnClickListener(this);

		findViewById(R.id.im_tomap).setOnClickListener(this);

		myPositionButton.setOnClickListener(this);

		toListButton.setOnClickListener(this);

		settingButton.setOnClickListener(this);
		accountButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		mapView.setOnTouchListener(this);
		moreButton.setOnClickListener(this);

		findViewById(R.id.btn_net_close).setOnClickListener(
				new HideViewClickListener(this));

		positionButton.setBackgroundResource(R.drawable.positon_bg_2);

		mapService = MapHelper.getInstance();
		// The manager is created, initialised and started before initMapActivity and
		// MapHelper.init receive it.
		mapManager = new BMapManager(this);
		mapManager.init("YOUR_BAIDU_MAP_KEY", new BaiduMapListener());
		mapManager.start();
		super.initMapActivity(mapManager);
		MapHelper.getInstance().init(this, mapManager, mapView);

		// The overlay is added to the map and registered for updates, and location providers 0 and
		// 1 are enabled. onPause and onResume undo and redo these same steps.
		locationManager = mapManager.getLocationManager();
		myLocationOverlay = new LocationOverlay(this, this, mapView);
		mapView.getOverlays().add(myLocationOverlay);
		locationManager.requestLocationUpdates(myLocationOverlay);
		locationManager.enableProvider(0);
		locationManager.enableProvider(1);
		myLocationOverlay.enableMyLocation();

		zoomView.bindMapView(mapView, mapService.getMapManager());

		// Pans to the last known location straight away, if one exists, before any fresh fix
		// arrives.
		if (CurrentLocationOverlay.getLocation() != null) {
			mapView.getController().animateTo(
					CurrentLocationOverlay.getLocation());
		}

		// The bubble is attached to the map hidden; code elsewhere decides when it appears.
		bubbleView = LayoutInflater.from(this).inflate(
				R.layout.map_bubble_myposition, null);
		mapView.addView(bubbleView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, 0, 0, 51));
		bubbleView.setVisibility(View.GONE);

		// Created once, passed to every route search, and cancelled by each route callback.
		this.progressDialog = DialogUtils.createProgressDialog(this,
				getString(R.string.progress_title_wait_please), "正在请求服务器。",
				false);

		// This do/while(false) runs once. The break in route-planning mode skips the screen
		// measurement, interval setup and driver request that follow.
		do {

			if (getIntent() != null) {

				String routeStart = getIntent().getStringExtra("route_start");
				String routeEnd = getIntent().getStringExtra("route_end");
				String start_coordinate = getIntent().getStringExtra(
						"start_coordinate");
				String end_coordinate = getIntent().getStringExtra(
						"end_coordinate");
				searchOrder = (OrderInfo) getIntent().getSerializableExtra(
						"route_search_order");

				// A start and end name both present means route-planning mode. The bottom bar is
				// hidden, driver tracking is switched off, and RouteActivity is opened for a
				// result that arrives in onActivityResult.
				if (!DataUtils.isEmpty(routeStart)
						&& !DataUtils.isEmpty(routeEnd)) {
					findViewById(R.id.ll_bottom_map).setVisibility(View.GONE);
					titleView.setText("规划路线");

					followPosition = false;

					Intent intent = new Intent(this, RouteActivity.class);
					intent.putExtra("route_start", routeStart);
					intent.putExtra("route_end", routeEnd);
					intent.putExtra("start_coordinate", start_coordinate);
					intent.putExtra("end_coordinate", end_coordinate);

					if (searchOrder != null) {
						intent.putExtra("route_search_order", searchOrder);
					}

					this.startActivityForResult(intent, 0);

					break;
				}
			}

			// Screen size is needed by showDrivers to choose a zoom. In route-planning mode it is
			// never read here, so both values stay 0.
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			screenHeight = windowManager.getDefaultDisplay().getHeight();

			// The sleep time is used directly as a millisecond delay by postDelayed in onResume.
			if (app.getUserInfo() != null
					&& app.getUserInfo().getSleepTime() > 0) {
				refreshInterval = app.getUserInfo().getSleepTime();
			}

			// First driver fetch. Later fetches come from refreshTask, scheduled in onResume, and
			// from the my-position button.
			requestFerryInfo();
		} while (false);

		if (this.networkReceiver == null) {
			this.networkReceiver = new NetworkStateReceiver(this);
		}

		// The same cached filter is returned on every call.
		IntentFilter filter = getIntentFilter();

		this.registerReceiver(networkReceiver, filter);

		super.onCreate(savedInstanceState);
	}

	/**
	 * Built on first use and cached. It matches five custom call actions with the default
	 * category.
	 */
	private IntentFilter getIntentFilter() {
		if (this.intentFilter == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_CALL_INLINE");
			filter.addAction("ACTION_CALL_NETWORKINLIN");
			filter.addAction("ACTION_CALL_NETWORKUNLINE");
			filter.addAction("ACTION_CALL_LOSTLOCATION");
			filter.addAction("ACTION_CALL_SESSIONTIMEOUT_LOSTLOCATION");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			this.intentFilter = filter;
		}

		return this.intentFilter;
	}

	/**
	 * Unregisters the receiver registered in onCreate and clears the shared static route results
	 * before MapHelper is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		drivingResult = null;
		transitResult = null;
		walkingResult = null;
		MapHelper.getInstance().destroy();
	}

	/**
	 * The address result is handed to AddrInfoRunnable through the main-thread handler, and only
	 * when there is no error and the result is non-null.
	 */
	@Override
	public void onGetAddrResult(MKAddrInfo result, int error) {
		if (error == 0 && result != null) {
			handler.post(new AddrInfoRunnable(this, result));
		}
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

	}

	/**
	 * Each route callback first cancels the shared progress dialog. On success it stores the
	 * result in its static field and draws it with the matching 10x code; on failure it asks the
	 * user to search again.
	 */
	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
		}

		if (error == 0 && result != null) {
			drivingResult = result;
			showRoute(101);
		} else {
			DialogUtils.showMessage(this, "未找到路线信息，请重新查询");
		}
	}

	@Override
	public void onGetPoiDetailSearchResult(int arg0, int arg1) {

	}

	@Override
	public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

	}

	@Override
	public void onGetRGCShareUrlResult(String arg0, int arg1) {

	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
		}

		if (error == 0 && result != null) {
			transitResult = result;
			showRoute(102);
		} else {
			DialogUtils.showMessage(this, "未找到路线信息，请重新查询");
		}
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
		}

		if (error == 0 && result != null) {
			walkingResult = result;
			showRoute(103);
		} else {
			DialogUtils.showMessage(this, "未找到路线信息，请重新查询");
		}
	}

	/**
	 * Back first closes the route step list if it is open and consumes the key. Otherwise it
	 * finishes the activity and still passes the key on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (routeLayout.getVisibility() == View.VISIBLE) {
				routeLayout.setVisibility(View.GONE);
				return true;
			} else {
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Location updates are removed before the overlay is disabled and dropped from the map, then
	 * the manager is stopped. A pending refresh is also cancelled so no driver request runs in the
	 * background.
	 */
	@Override
	protected void onPause() {
		if (mapService.getMapManager() != null) {
			mapService.getMapManager().getLocationManager()
					.removeUpdates(myLocationOverlay);
			if (myLocationOverlay != null) {
				myLocationOverlay.disableMyLocation();

				mapView.getOverlays().remove(myLocationOverlay);
			}
			mapService.getMapManager().stop();
		}

		refreshHandler.removeCallbacks(refreshTask);

		// Paired with clearRunningState in onResume.
		OrderNotifier.getInstance(this).notifyRunning();

		super.onPause();
	}

	/**
	 * Re-registers the overlay and re-enables providers 0 and 1. The contains check keeps the
	 * overlay from being added twice, since onCreate already added it before the first onResume.
	 */
	@Override
	protected void onResume() {
		if (myLocationOverlay != null) {
			mapService.getMapManager().getLocationManager()
					.requestLocationUpdates(myLocationOverlay);
			locationManager.enableProvider(0);
			locationManager.enableProvider(1);
			myLocationOverlay.enableMyLocation();
			if (!mapView.getOverlays().contains(myLocationOverlay)) {
				mapView.getOverlays().add(myLocationOverlay);
			}
		}

		if (mapService.getMapManager() != null) {
			mapService.getMapManager().start();
		}

		// Posts one refreshTask run after refreshInterval, and only in tracking mode.
		if (followPosition) {
			refreshHandler.postDelayed(refreshTask, this.refreshInterval);
		}

		OrderNotifier.getInstance(this).clearRunningState();
		super.onResume();
	}

}
