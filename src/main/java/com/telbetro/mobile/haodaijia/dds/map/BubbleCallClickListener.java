/*
 * Click handler on a driver's map bubble: it asks for confirmation before calling that driver and
 * hands the confirm step to DialConfirmListener.
 */
package com.telbetro.mobile.haodaijia.dds.map;

import android.view.View;

import com.telbetro.mobile.haodaijia.dds.pojo.DriverInfo;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

/**
 * 气泡点击监听器
 */
final class BubbleCallClickListener implements View.OnClickListener {
  /**
   * 司机标记层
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
  BubbleCallClickListener(DriverOverlay overlayParam, DriverInfo driverParam) {
    // overlay is package-visible so DialConfirmListener can reach the overlay's context.
    this.overlay = overlayParam;
    this.driver = driverParam;
  }

  @Override
  public final void onClick(View view) {
    // 确认拨打司机电话
    DialogUtils.showDialog(overlay.context, "提示",
        ("确认拨打该摆渡车司机电话？\n" + "号码：" + driver.getCellPhone() + " "),
        "拨打", "取消", null, new DialConfirmListener(this, driver));
  }
}
