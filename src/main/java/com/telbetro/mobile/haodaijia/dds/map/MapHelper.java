/*
 * Singleton wrapper around the Baidu map SDK: one MKSearch serves route, reverse-geocode and POI
 * searches, and one DriverOverlay shows drivers. init must run before any search or driver call,
 * because search and driverOverlay are created there. Each search call re-binds the shared
 * MKSearch to the caller's listener, so results go to the listener of the latest call. The static
 * showMyPositionBubble fills a position bubble from a reverse-geocode result.
 */
package com.telbetro.mobile.haodaijia.dds.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MapView;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.pojo.DriverInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图管理工具
 */
public final class MapHelper {
  /**
   * Filled lazily by getRouteModeMap: the index is a RouteMode ordinal and the value is the case
   * number used in searchRoute.
   */
  private static int[] routeModeMap;

  /**
   * 显示我的位置气泡信息
   *
   * @param myBubbleView 气泡视图
   * @param myAddressInfo 反地址编码结果
   */
  public static void showMyPositionBubble(MKAddrInfo myAddressInfo,
      MapView mapView, View myBubbleView) {
    GeoPoint myPosition =
        new GeoPoint(myAddressInfo.geoPt.getLatitudeE6(),
            myAddressInfo.geoPt.getLongitudeE6());
    // updateViewLayout repositions an existing child, so the bubble must already be added to
    // mapView.
    mapView.updateViewLayout(myBubbleView, new MapView.LayoutParams(
        MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
        myPosition, MapView.LayoutParams.BOTTOM_CENTER));
    myBubbleView.setVisibility(View.VISIBLE);
    TextView title = (TextView) myBubbleView.findViewById(R.id.map_bubble_title);
    TextView address = (TextView) myBubbleView.findViewById(R.id.my_address);
    if (!DataUtils.isEmpty(myAddressInfo.addressComponents)) {
      // Null parts become the text null through String.valueOf and append, and replaceAll then
      // strips it: city A, district null, street B gives AB.
      address.setText(new StringBuilder(String.valueOf(myAddressInfo.addressComponents.city))
          .append(myAddressInfo.addressComponents.district)
          .append(myAddressInfo.addressComponents.street)
          .append(myAddressInfo.addressComponents.streetNumber).toString()
          .replaceAll("null", "").replaceAll("NULL", ""));
      title.setText("我的位置");
    }
    else {
      title.setText("我的位置");
      address.setText("正在获取详细地址...");
    }
    myBubbleView.requestLayout();
    mapView.postInvalidate();
  }

  /**
   * 地图管理
   */
  private BMapManager mapManager;

  /**
   * 地图搜索
   */
  private MKSearch search;

  /**
   * 司机标记层
   */
  private DriverOverlay driverOverlay;

  /**
   * 司机列表
   */
  private List<DriverInfo> drivers = null;

  /**
   * 单例实例
   */
  private static MapHelper instance;

  /**
   * 获取工具类的实例
   *
   * @return 工具类的实例
   */
  public static MapHelper getInstance() {
    if (instance == null) {
      // Later calls return this same instance, which keeps its mapManager, search and overlay
      // across screens.
      instance = new MapHelper();
    }
    return instance;
  }

  /**
   * 路线模式到分支序号的映射
   */
  private static int[] getRouteModeMap() {
    int[] modes = MapHelper.routeModeMap;
    if (modes == null) {
      // A RouteMode left out here stays 0, which matches no case in searchRoute, so that search
      // silently does nothing. For example, transit has ordinal 1, so modes[1] = 2 and
      // transitSearch runs.
      modes = new int[RouteMode.values().length];
      try {
        modes[RouteMode.driving.ordinal()] = 1;
      }
      catch (NoSuchFieldError exec) {
        ;
      }
      try {
        modes[RouteMode.transit.ordinal()] = 2;
      }
      catch (NoSuchFieldError exec) {
        ;
      }
      try {
        modes[RouteMode.walking.ordinal()] = 3;
      }
      catch (NoSuchFieldError exec) {
        ;
      }
      MapHelper.routeModeMap = modes;
    }
    return modes;
  }

  /**
   * 初始化服务：初始化搜索，初始化司机标记
   *
   * @param context 安卓环境
   * @param mapManager 百度地图管理实例
   * @param mapView 地图视图
   */
  public final void init(Context context, BMapManager mapManager, MapView mapView) {
    search = new MKSearch();

    // A null manager keeps the one from an earlier init.
    if (mapManager != null) {
      this.mapManager = mapManager;
    }

    // Each init adds a new overlay to the given map view and replaces the reference; the old
    // overlay stays on its map.
    driverOverlay = new DriverOverlay(context, mapView);
    mapView.getOverlays().add(driverOverlay);
  }

  /**
   * 搜索路线
   *
   * @param node1 起点
   * @param node2 终点
   * @param listener 监听器
   * @param routeMode 路线
   * @param dialog 对话框
   */
  public final void searchRoute(GeoPoint node1, GeoPoint node2,
      MKSearchListener listener, RouteMode routeMode, ProgressDialog dialog) {
    // Shown here but never dismissed in this class.
    if (dialog != null && !dialog.isShowing()) {
      dialog.show();
    }
    MKPlanNode start = new MKPlanNode();
    start.pt = node1;
    MKPlanNode end = new MKPlanNode();
    end.pt = node2;
    // The current city from CurrentLocationOverlay is used for both ends of the route.
    String currentCity = CurrentLocationOverlay.getCity();
    search.init(mapManager, listener);

    switch (getRouteModeMap()[routeMode.ordinal()]) {
    case 1:
      search.drivingSearch(currentCity, start, currentCity, end);
      break;
    case 2:
      search.transitSearch(currentCity, start, end);
      break;
    case 3:
      search.walkingSearch(currentCity, start, currentCity, end);
      break;
    }
  }

  /**
   * 反地址编码
   *
   * @param point 地理位置
   * @param listener 监听器
   */
  public final void reverseGeocode(GeoPoint point, MKSearchListener listener) {
    search.init(mapManager, listener);
    search.reverseGeocode(point);
  }

  /**
   * 搜索兴趣点
   *
   * @param destination 目的
   * @param listener 监听器
   */
  public final void searchPoi(String destination, MKSearchListener listener,
      ProgressDialog dialog) {
    if (dialog != null && !dialog.isShowing()) {
      dialog.show();
    }
    search.init(mapManager, listener);
    search.poiSearchInCity("", destination);
  }

  /**
   * 显示司机
   *
   * @param driverList
   */
  public final void showDrivers(List<DriverInfo> driverList) {
    // Keeps its own copy; the overlay copies the list again in setDrivers.
    drivers = new ArrayList<DriverInfo>();
    drivers.addAll(driverList);
    driverOverlay.setDrivers(driverList);
  }

  /**
   * 隐藏司机气泡
   */
  public final void clearDrivers() {
    // Only hides the bubble; driver markers stay on the map.
    driverOverlay.hideBubble();
  }

  /**
   * 获取百度地图管理实例
   *
   * @return 百度地图管理实例
   */
  public final BMapManager getMapManager() {
    return mapManager;
  }

  /**
   * 资源销毁
   */
  public final void destroy() {
    // mapManager is set to null afterwards, so a second destroy does nothing.
    if (mapManager != null) {
      mapManager.stop();
      mapManager.destroy();
      mapManager = null;
    }
  }
}
