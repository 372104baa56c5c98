/*
 * Click handler attached to each driver marker button; a tap opens that driver's info bubble on
 * the overlay.
 */
package com.telbetro.mobile.haodaijia.dds.map;

import android.view.View;

import com.telbetro.mobile.haodaijia.dds.pojo.DriverInfo;

/**
 * 司机标记点击监听器
 */
final class DriverMarkerClickListener implements View.OnClickListener {
  /**
   * 覆盖层
   */
  final DriverOverlay overlay;
  /**
   * 司机信息
   */
  private final DriverInfo driver;

  /**
   * 构造器.
   *
   * @param overlayParam 覆盖层
   * @param driverParam 司机信息
   */
  DriverMarkerClickListener(DriverOverlay overlayParam, DriverInfo driverParam) {
    this.overlay = overlayParam;
    this.driver = driverParam;
  }

  @Override
  public final void onClick(View view) {
    // Moves the single shared bubble to this driver's position, replacing whatever driver it
    // showed before.
    overlay.showDriverBubble(driver);
  }
}
