/*
 * Reply handler for BaseListView.loadPage. On 200 it parses the JSON, stores the boolean under the
 * given key in hasMore, and enables pull-to-load to match. On any other status it steps page back
 * by one and shows an error message. In every case it reports request type 101 to the page
 * listener.
 */
package com.telbetro.mobile.haodaijia.dds.widget;

import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;

final class ListQueryCallback implements ResponseCallback {
	final BaseListView view;
	private final String key;

	ListQueryCallback(BaseListView baseListView, String name) {
		super();
		view = baseListView;
		key = name;
	}

	public final void onResponse(int status, byte[] data) {
		JSONObject respObject = null;
		view.listView.stopLoadMore();
		if (status == HttpURLConnection.HTTP_OK) {
			try {
				respObject = new JSONObject(DataUtils.decodeUtf8(data));
				// optBoolean returns false when the key is missing or not a boolean, which turns
				// pull-to-load off.
				view.hasMore = respObject.optBoolean(key);
				view.listView.setPullLoadEnable(view.hasMore);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Undoes onLoadMore's increment: if page 3 fails, page returns to 2, so the next
			// load-more asks for 3 again.
			view.page--;
			DialogUtils.showMessage(view.context, "\u67e5\u8be2\u8bb0\u5f55\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
		}
		if (view.pageListener != null) {
			view.pageListener.onResult(status, 101, respObject);
		}
	}
}
