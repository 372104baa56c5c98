/*
 * Turns the HTTP reply to the activity's order list request into handler messages. A true "result"
 * flag sends code 1011 with the JSON text; otherwise code 1012 is sent, with the reply's "msg"
 * value or with no payload. The request captured at construction is compared with the activity's
 * current one before anything is sent.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Message;
import android.util.Log;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.http.ResponseCallback;

import java.net.HttpURLConnection;

import org.json.JSONObject;

final class OrderGrabResponseCallback implements ResponseCallback {
  OrderGrabResponseCallback(OrderGrabActivity activity) {
    this.activity = activity;
    this.request = activity.httpRequest;
  }

  final OrderGrabActivity activity;
  /** The request this reply answers; a reply to one the activity has since replaced is dropped. */
  private final HttpRequest request;

  @Override
  public final void onResponse(int responseCode, byte[] data) {
    if (this.request != this.activity.httpRequest) return;
    if (responseCode == HttpURLConnection.HTTP_OK)
      try {
        String str = DataUtils.decodeUtf8(data);
        JSONObject jsonobject = new JSONObject(str);
        Message message = new Message();
        // optBoolean yields false when "result" is missing or not a boolean, so such replies count
        // as failures.
        if (jsonobject.optBoolean("result")) {
          message.what = 1011;
          message.obj = str;
        } else {
          message.what = 1012;
          message.obj = jsonobject.opt("msg");
        }
        this.activity.handler.sendMessage(message);
      } catch (Exception jsonexception) {
        jsonexception.printStackTrace();
        this.activity.handler.sendEmptyMessage(1012);
      }
    else {
      Log.e(this.activity.pageName, "[getAssignOrderList()] responseCode: " + responseCode);
      this.activity.handler.sendEmptyMessage(1012);
    }
  }
}
