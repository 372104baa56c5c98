/*
 * Turns a reverse-geocoding HTTP reply into the destination address text. It posts one of four
 * tasks to the submit activity's handler: success with the address, or a failure, parse-error or
 * network-error message.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.http.ResponseCallback;

import java.net.HttpURLConnection;

import org.json.JSONObject;

final class GeocodeResponseCallback
	implements ResponseCallback
{
    final OrderSubmitActivity activity;

    GeocodeResponseCallback(OrderSubmitActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onResponse(int responseCode, byte[] data)
    {
	// Any code other than 200 goes straight to the network-error task.
	if (responseCode == HttpURLConnection.HTTP_OK)
	{
	    try
	    {
		String body = DataUtils.decodeUtf8(data);
		JSONObject json = new JSONObject(body);
		// The status is lowercased before comparing, so "OK" and "ok" both count as success.
		if ("ok".equals(json.optString("status").toLowerCase()))
		{
		    JSONObject addressComponent = json.optJSONObject("result").optJSONObject("addressComponent");
		    // getString throws when district is missing, which lands in the error task; street is
		    // optional.
		    String districtStreet = addressComponent.getString("district") + addressComponent.optString("street");
		    // When district and street join to an empty string, no task is posted at all.
		    if (!DataUtils.isEmpty(districtStreet))
		    {
			// Strips the literal word null from the joined text, so "Xnull" becomes "X".
			String address = districtStreet.replaceAll("null", "").replace("NULL", "");
			this.activity.handler.post(new ShowAddressSuccessTask(this, address));
		    }
		}
		else
		{
		    this.activity.handler.post(new ShowAddressFailTask(this));
		}
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
		this.activity.handler.post(new ShowAddressErrorTask(this));
	    }
	}
	else
	{
	    this.activity.handler.post(new ShowAddressNetworkErrorTask(this));
	}
    }
}
