/*
 * Gson type token whose subclass fixes the generic type HashMap<String, List<String>>, so the
 * element types can be read at runtime.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

final class OrderGrabTypeToken extends TypeToken<HashMap<String, List<String>>> {
  OrderGrabTypeToken(OrderGrabActivity activity) {
    this.activity = activity;
  }

  final OrderGrabActivity activity;
}
