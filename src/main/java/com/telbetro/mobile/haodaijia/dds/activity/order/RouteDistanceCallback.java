/*
 * Reads a route's coordinate list from an HTTP reply and sums its length with
 * OrderSubmitActivity.sumRouteDistance. It writes the rounded kilometre count to the distance
 * button, the order and the saved executing-order cache.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.baidu.mapapi.GeoPoint;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.http.ResponseCallback;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class RouteDistanceCallback
	implements ResponseCallback
{
    final OrderSubmitActivity activity;

    RouteDistanceCallback(OrderSubmitActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onResponse(int responseCode, byte[] data)
    {
	int counter = 0;
	try
	{
	    // A non-200 code, or any exception while parsing, leaves the button and the order
	    // unchanged and reports nothing.
	    if (responseCode == HttpURLConnection.HTTP_OK)
	    {
		String body = DataUtils.decodeUtf8(data);
		JSONArray coordinates = new JSONObject(body).getJSONArray("coordinates");
		ArrayList points = new ArrayList();
		for (; counter < coordinates.length(); counter += 1)
		{
		    String[] lonLat = coordinates.get(counter).toString().split(",");
		    // Each entry is "lon,lat"; degrees times 1e6 give integer microdegrees, latitude
		    // first as GeoPoint takes them.
		    points.add(new GeoPoint((int) (Double.parseDouble(lonLat[1]) * 1000000.0D), (int) (Double.parseDouble(lonLat[0]) * 1000000.0D)));
		}
		// Adding 500, dividing by 1000 and cutting at the dot rounds to the nearest whole unit: a
		// sum of 12600 gives "13.1" and then "13", while 12345 gives "12.845" and then "12".
		String kilometers = String.valueOf((OrderSubmitActivity.sumRouteDistance(points) + 500.0D) / 1000.0D);
		int dotIndex = kilometers.indexOf(".");
		if ((dotIndex > 0) && (dotIndex + 1 < kilometers.length()))
		    kilometers = kilometers.substring(0, dotIndex);
		this.activity.kilometerButton.setText(kilometers);
		this.activity.orderInfo.setKilometerNumber(kilometers);
		ExecutingOrderInfoCache.getInstance().save(this.activity);
		return;
	    }
	}
	catch (Exception e)
	{
	}
    }
}
