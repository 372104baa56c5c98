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
		view.listView.stopLoadMore();
		if (status == HttpURLConnection.HTTP_OK) {
			try {
				JSONObject respObject = new JSONObject(DataUtils.decodeUtf8(data));
				if (view.pageListener != null) {
					view.pageListener.onResult(status, 102, respObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
