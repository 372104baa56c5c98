/*
 * Reply handler for BaseListView.loadUrl. It stops the load-more indicator and parses a 200 reply
 * as UTF-8 JSON. It then passes the status, request type 102 and the parsed object to the page
 * listener.
 */
package com.telbetro.mobile.haodaijia.dds.widget;

import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;

final class ListLoadCallback implements ResponseCallback {
	final BaseListView view;

	ListLoadCallback(BaseListView baseListView) {
		super();
		view = baseListView;
	}

	public final void onResponse(int status, byte[] data) {
		JSONObject respObject = null;
		view.listView.stopLoadMore();
		if (status == HttpURLConnection.HTTP_OK) {
			try {
				// If the body fails to parse, respObject stays null, so the listener receives
				// status 200 with a null object.
				respObject = new JSONObject(DataUtils.decodeUtf8(data));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A failed load reaches the listener too, with no body.
		if (view.pageListener != null) {
			view.pageListener.onResult(status, 102, respObject);
		}
	}
}
