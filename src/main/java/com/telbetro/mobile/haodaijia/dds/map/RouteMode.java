package com.telbetro.mobile.haodaijia.dds.map;

/**
 * 路线规划模式
 */
public enum RouteMode {
  /**
   * 驾车
   */
  driving,
  /**
   * 使用公共交通
   */
  transit,

  /**
   * 步行
   */
  walking
}
