/*
 * Parses the order-submit HTTP reply and reports the outcome to the submit activity's handler as a
 * Message whose what code SubmitMessageHandler reads. The handler, not this callback, touches the
 * UI.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.http.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

final class SubmitResponseCallback
	implements ResponseCallback
{
    final OrderSubmitActivity activity;

    SubmitResponseCallback(OrderSubmitActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onResponse(int responseCode, byte[] data)
    {
	if (responseCode == HttpURLConnection.HTTP_OK)
	{
	    try
	    {
		String body = DataUtils.decodeUtf8(data);
		JSONObject json = new JSONObject(body);
		Message message = new Message();
		// getBoolean throws when result is missing or not a boolean, and that is sent as 3002.
		if (json.getBoolean("result"))
		{
		    message.what = 1001;
		}
		else
		{
		    message.what = 1002;
		    // When result is false, the server's msg goes into obj; opt leaves obj null when msg
		    // is absent.
		    message.obj = json.opt("msg");
		    String deleteOrderInfo = json.optString("deleteOrderInfo");
		    // optString gives an empty string for a missing key, so a blank or missing
		    // deleteOrderInfo adds no bundle. Otherwise the trimmed text is paired with the
		    // current order id.
		    if ((deleteOrderInfo != null) && (deleteOrderInfo.trim().length() > 0))
		    {
			Bundle bundle = new Bundle();
			bundle.putString("deleteOrderInfo", deleteOrderInfo.trim());
			bundle.putString("orderId", this.activity.orderInfo.getOrderId());
			message.setData(bundle);
		    }
		}
		this.activity.handler.sendMessage(message);
	    }
	    catch (UnsupportedEncodingException e)
	    {
		e.printStackTrace();
		// A decoding failure is reported as 4444.
		this.activity.handler.sendEmptyMessage(4444);
	    }
	    catch (JSONException e)
	    {
		e.printStackTrace();
		this.activity.handler.sendEmptyMessage(3002);
	    }
	}
	else
	{
	    Message message = new Message();
	    message.what = 3001;
	    // The code is boxed to an Integer so that SubmitMessageHandler can show it in its message.
	    message.obj = responseCode;
	    this.activity.handler.sendMessage(message);
	    Log.e("SubmitOrderActivity", "[onResponse()] responseCode: " + responseCode);
	}
    }
}
