/*
 * These are the callbacks XListView fires when a pull-to-refresh or a load-more starts.
 */
package com.telbetro.mobile.haodaijia.dds.widget.mlistview;

/**
 * 下拉刷新、加载更多的监听
 */
public interface XListViewListener {

	void onRefresh();

	void onLoadMore();
}
