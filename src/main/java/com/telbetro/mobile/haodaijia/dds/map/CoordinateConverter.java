/*
 * Shifts a GPS latitude/longitude pair into Baidu map coordinates by adding small sine and cosine
 * corrections to its polar form, then fixed offsets.
 */
package com.telbetro.mobile.haodaijia.dds.map;

/**
 * 坐标转换.
 *
 * 将GPS坐标转为百度坐标
 */
public final class CoordinateConverter {
  private static double X_PI = 52.35987755982988;

  /**
   * gps坐标转为百度坐标
   *
   * @param lat 纬度
   * @param lng 经度
   * @return lat:纬度;lng:经度
   */
  public static double[] convert(double lat, double lng) {
    double x = lng, y = lat;
    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
    double bd_lng = z * Math.cos(theta) + 0.0065;
    double bd_lat = z * Math.sin(theta) + 0.006;

    // The result holds latitude first, then longitude.
    return new double[] { bd_lat, bd_lng };
  }
}
