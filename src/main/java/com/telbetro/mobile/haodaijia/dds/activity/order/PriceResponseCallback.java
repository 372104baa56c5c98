/*
 * Parses the price reply and signals PriceHandler. When the "result" flag is true it stores
 * basicPrice and waitCost on the activity and sends code 1; when it is false it sends code 2 with
 * the "msg" value.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Message;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.http.ResponseCallback;

import java.net.HttpURLConnection;

import org.json.JSONObject;

 final class PriceResponseCallback implements ResponseCallback {
	    PriceResponseCallback(OrderCalculate activity)
	    {
	      this.activity = activity;
	    }

	    final OrderCalculate activity;
	    @Override
	    public final void onResponse(int statusCode, byte[] response)
	    {
	      if (statusCode == HttpURLConnection.HTTP_OK)
	        try
	        {
	          String body = DataUtils.decodeUtf8(response);
	          JSONObject jsonobject = new JSONObject(body);
	          Message message = new Message();
	          if (jsonobject.optBoolean("result"))
	          {
	            message.what = 1;
	            // These fields are written before the message is sent, so the handler finds them
	            // set. A missing key throws, and the catch below then sends a bare code 2.
	            this.activity.basicPrice = jsonobject.getString("basicPrice");
	            this.activity.waitCost = jsonobject.getString("waitCost");
	          }
	          else
	          {
	            message.what = 2;
	            message.obj = jsonobject.opt("msg");
	          }
	          this.activity.handler.sendMessage(message);
	        }
	        catch (Exception exception)
	        {
	          this.activity.handler.sendEmptyMessage(2);
	        }
	      else
	    	  this.activity.handler.sendEmptyMessage(2);
	    }
	  }
