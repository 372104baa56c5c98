/*
 * Shows drivers on a Baidu MapView as clickable image buttons pinned to their coordinates, plus
 * one shared info bubble. setDrivers rebuilds the buttons, each button's DriverMarkerClickListener
 * calls showDriverBubble, and the bubble's BubbleCallClickListener leads to a call confirmation.
 * The ItemizedOverlay base reads driverInfos through size and createItem, so populate runs after
 * each change to that list.
 */
package com.telbetro.mobile.haodaijia.dds.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.pojo.DriverInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机标记覆盖层
 */
public final class DriverOverlay extends ItemizedOverlay<OverlayItem> {
  /**
   * 安卓环境
   */
  Context context;

  /**
   * 司机信息列表
   */
  private List<DriverInfo> driverInfos = new ArrayList<DriverInfo>();

  /**
   * 百度地图视图
   */
  private MapView mapView;

  /**
   * 司机信息视图列表
   */
  private List<View> driverViews = new ArrayList<View>();

  /**
   * 司机气泡信息提示
   */
  private View myPositionBubble;

  /**
   * 标记按钮
   */
  private ImageButton lastDriverButton;

  /**
   * 构造器.
   *
   * @param context 環境
   * @param mapView 地图视图
   */
  public DriverOverlay(Context context, MapView mapView) {
    super(boundCenterBottom(null));
    this.context = context;
    this.mapView = mapView;
    // Inflated once and reused for every driver; it starts hidden and not yet attached to the map
    // view.
    myPositionBubble =
        LayoutInflater.from(this.context).inflate(
            R.layout.map_bubble_myposition, null);
    myPositionBubble.setClickable(true);
    myPositionBubble.setVisibility(View.GONE);
    populate();
  }

  /**
   * 隐藏电话气泡
   */
  public final void hideBubble() {
    // 隐藏电话气泡
    if (null != myPositionBubble) {
      // Only hides the bubble; it stays attached until the next showDriverBubble or setDrivers
      // removes it.
      myPositionBubble.setVisibility(View.GONE);
      populate();
    }
  }

  /**
   * 显示司机气泡信息
   *
   * @param driverInfo 司机信息
   */
  public final void showDriverBubble(DriverInfo driverInfo) {
    // Degrees become integer microdegrees, truncated: latitude 31.2345678 gives 31234567.
    int latitude = (int) (driverInfo.getLat() * 1E6);
    int longitude = (int) (driverInfo.getLng() * 1E6);
    GeoPoint myPosition = new GeoPoint(latitude, longitude);

    try {
      // Detached before the re-add below; any exception from the removal is ignored.
      mapView.removeView(myPositionBubble);
    }
    catch (Exception e) {
      // 没有找到可移除的view,do nothing
    }
    mapView.addView(myPositionBubble, new MapView.LayoutParams(
        MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
        myPosition, MapView.LayoutParams.BOTTOM_CENTER));
    MapView.LayoutParams layoutParams =
        (MapView.LayoutParams) myPositionBubble.getLayoutParams();
    // Uses the height of the most recently created marker button, not necessarily this driver's,
    // and only for nonzero coordinates and a measured button; with a 40-pixel button y becomes
    // -37.
    if ((0 != driverInfo.getLat()) && (0 != driverInfo.getLng())
        && (null != lastDriverButton) && (lastDriverButton.getHeight() > 0)) {
      layoutParams.y = -lastDriverButton.getHeight() + 3;
    }
    TextView title =
        (TextView) myPositionBubble.findViewById(R.id.map_bubble_title);
    TextView address =
        (TextView) myPositionBubble.findViewById(R.id.my_address);
    address.setText("点击拨打司机电话");
    String driverName = driverInfo.getDriverName();
    // A status other than off or on keeps the bubble's previous background and title colour and
    // adds no suffix.
    if (driverInfo.getOnlineStatus().equals("off")) {
      myPositionBubble.setBackgroundResource(R.drawable.bubble_background_normal);
      driverName = driverName + "(离线)";
      title.setTextColor(context.getResources().getColor(R.color.red));
    }
    else if (driverInfo.getOnlineStatus().equals("on")) {
      myPositionBubble.setBackgroundResource(R.drawable.bubble_background_selected);
      driverName = driverName + "(在线)";
      title.setTextColor(context.getResources().getColor(R.color.black));
    }
    title.setText(driverName);
    myPositionBubble.setVisibility(View.VISIBLE);
    // A new listener replaces the previous one each time, so a bubble click targets the driver
    // shown last.
    myPositionBubble.setOnClickListener(new BubbleCallClickListener(this,
        driverInfo));
  }

  /**
   * 设置司机标记
   *
   * @param driverLists 司机信息列表
   */
  public final void setDrivers(List<DriverInfo> driverLists) {
    // Clears the items, the marker views and the bubble, then populates with zero items before the
    // new drivers are added.
    driverInfos.clear();

    for (View driverMarker : driverViews) {
      mapView.removeView(driverMarker);
    }
    driverViews.clear();

    try {
      mapView.removeView(myPositionBubble);
    }
    catch (Exception e) {
      // 没有找到可移除的view,do nothing
    }
    populate();
    // Drivers are copied into this overlay's own list, so later changes to the caller's list do
    // not affect the markers.
    driverInfos.addAll(driverLists);

    for (final DriverInfo driver : driverInfos) {
      // After the loop this holds the last driver's button, which showDriverBubble uses for its
      // offset; with an empty list it keeps the previous button.
      lastDriverButton = new ImageButton(context);
      lastDriverButton.setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      if (driver.getOnlineStatus().equals("off")) {
        lastDriverButton.setBackgroundResource(R.drawable.bubble_red);
      }
      else if (driver.getOnlineStatus().equals("on")) {
        lastDriverButton.setBackgroundResource(R.drawable.bubble_blue);
      }
      int latitude = (int) (driver.getLat() * 1E6);
      int longitude = (int) (driver.getLng() * 1E6);
      GeoPoint point = new GeoPoint(latitude, longitude);
      mapView.addView(lastDriverButton, new MapView.LayoutParams(
          MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
          point, MapView.LayoutParams.BOTTOM_CENTER));

      lastDriverButton.setOnClickListener(new DriverMarkerClickListener(this,
          driver));
      driverViews.add(lastDriverButton);
    }
    populate();
  }

  @Override
  protected final OverlayItem createItem(int i) {
    // Called by populate for each index below size; the item has an empty title and snippet.
    DriverInfo driverInfo = driverInfos.get(i);
    GeoPoint driverPoint =
        new GeoPoint((int) (driverInfo.getLat() * 1E6),
            (int) (driverInfo.getLng() * 1E6));
    return new OverlayItem(driverPoint, "", "");
  }

  @Override
  protected final boolean onTap(int i) {
    // Returning false leaves taps unhandled here; the marker buttons take clicks themselves.
    return false;
  }

  @Override
  public final boolean onTap(GeoPoint p, MapView mapView) {
    return false;
  }

  @Override
  public final int size() {
    return driverInfos.size();
  }
}
