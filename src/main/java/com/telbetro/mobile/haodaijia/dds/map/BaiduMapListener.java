/*
 * Receives Baidu map SDK status callbacks and only logs failures under the baidu_map tag.
 */
package com.telbetro.mobile.haodaijia.dds.map;

import android.util.Log;

import com.baidu.mapapi.MKGeneralListener;

/**
 * 百度地图监听器.
 */
public final class BaiduMapListener implements MKGeneralListener {
  private String tag = "baidu_map";

  @Override
  public final void onGetNetworkState(int iError) {
    // Logs on every call, whatever iError holds.
    Log.e(tag, "baidumap : network failed");
  }

  @Override
  public final void onGetPermissionState(int iError) {
    // Only code 300 is logged; other codes pass silently.
    if (iError == 300) {
      Log.e(tag, "baidumap : key failedkey");
    }
  }
}
