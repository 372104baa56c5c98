/*
 * Callback contract that DdsApplication invokes after its notice list is replaced or extended.
 */
package com.telbetro.mobile.haodaijia.dds;

/**
 * 公告变化监听器.
 */
public interface DataChangeListener {
  void onNoticesChanged();
}
