package com.telbetro.mobile.haodaijia.dds.widget;

import org.json.JSONObject;

/**
 * requestType is 102 for loadUrl results and 101 for loadPage results; respObject is null on
 * failure.
 */
public interface PageListener {
	/**
	 * 刷新
	 */
	public void onRefresh();

	/**
	 * 加载更多
	 */
	public void onLoadMore();

	/**
	 * 分页查询结果响应
	 * 
	 * @param status
	 * @param requestType
	 * @param respObject
	 */
	void onResult(int status, int requestType, JSONObject respObject);
}
