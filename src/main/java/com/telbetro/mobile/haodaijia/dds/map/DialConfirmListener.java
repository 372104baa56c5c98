/*
 * Confirm-dialog callback that places a phone call to the driver when the positive button is
 * pressed; any other button does nothing.
 */
package com.telbetro.mobile.haodaijia.dds.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telbetro.mobile.haodaijia.dds.pojo.DriverInfo;
import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

/**
 * 拨打电话确认监听器
 */
final class DialConfirmListener implements DialogClickListener {
  /**
   * 气泡监听器
   */
  final BubbleCallClickListener clickListener;

  /**
   * 司机信息
   */
  private final DriverInfo driver;

  /**
   * 构造器.
   *
   * @param clickListenerParam 气泡监听器
   * @param driverParam 司机信息
   */
  DialConfirmListener(BubbleCallClickListener clickListenerParam,
      DriverInfo driverParam) {
    this.clickListener = clickListenerParam;
    this.driver = driverParam;
  }

  @Override
  public final void onButtonClick(DialogInterface dialog, int which,
      int type) {
    switch (which) {
    case DialogInterface.BUTTON_POSITIVE:
      // ACTION_CALL dials at once without a further system prompt and needs the CALL_PHONE
      // permission; the type argument is ignored.
      Intent intent =
          new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
              + driver.getCellPhone()));
      // Starts the call through the overlay's context, reached via the bubble listener's
      // package-visible fields.
      clickListener.overlay.context.startActivity(intent);
      break;
    default:
      break;
    }
  }
}
