/*
 * Composite list widget that inflates a layout holding an XListView and a loading panel, and
 * supports pull-to-refresh and paged loading. Refresh and load-more gestures from XListView arrive
 * here, stop the list's indicators, and are passed on to the PageListener. Data is fetched by
 * calling loadUrl or loadPage, which send asynchronous uncached GETs. Their callbacks update page,
 * hasMore and pull-to-load, then report back through PageListener.onResult with request type 102
 * or 101.
 */
package com.telbetro.mobile.haodaijia.dds.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.widget.mlistview.XListView;
import com.telbetro.mobile.haodaijia.dds.widget.mlistview.XListViewListener;

public class BaseListView extends LinearLayout implements XListViewListener {
	XListView listView;
	Context context;
	/**
	 * Page number that loadPage appends. It starts at 1, onLoadMore raises it before the listener
	 * runs, and ListQueryCallback lowers it on a failed reply.
	 */
	int page = 1;
	/**
	 * Set from the reply flag named by loadPage's hasMoreName; the same value turns pull-to-load
	 * on or off.
	 */
	boolean hasMore = false;

	private View rootView;
	private ProgressBar loadingBar;
	private TextView loadingText;
	private LinearLayout loadingLayout;

	/**
	 * May remain null; each use is null-checked.
	 */
	PageListener pageListener;

	public BaseListView(Context context) {
		super(context);
		init(context);
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Inflated with a null parent, so the root has no layout params until addView below.
		rootView = LayoutInflater.from(this.context).inflate(R.layout.base_listview, null);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
		loadingText = (TextView) rootView.findViewById(R.id.tv_loading);
		listView = (XListView) rootView.findViewById(R.id.lv_listview);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);
		listView.setXListViewListener(this);
		addView(rootView);
		// addView supplies LinearLayout default params, which these lines overwrite so the
		// inflated root fills this view.
		rootView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		rootView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		rootView.requestLayout();
	}

	/**
	 * 结束刷新和加载，更新刷新时间
	 */
	private void updateRefreshTime() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The label gets fixed text, not a formatted time.
		listView.setRefreshTime("\u521a\u521a");
	}

	/**
	 * 传递XListView对象,可以设置上下文菜单等
	 */
	public final XListView getListView() {
		return listView;
	}

	// 功能侦听
	/**
	 * 设置ListView的点击侦听
	 * 
	 * @param onItemClickListener
	 */
	public final void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		listView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 设置Adapter
	 * 
	 * @param baseAdapter
	 */
	public final void setAdapter(BaseAdapter baseAdapter) {
		// An adapter also swaps the loading panel for the list, and loadPage does nothing until an
		// adapter is set.
		listView.setAdapter(baseAdapter);
		listView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置分页侦听
	 * 
	 * @param pageListener
	 */
	public final void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * 加载请求
	 * 
	 * @param reqUrl
	 */
	public final void loadUrl(String reqUrl) {
		// Uses the URL as given, with no page parameter; ListLoadCallback handles the reply.
		HttpRequest httpRequest = new SessionHttpHandler(context);
		StringBuffer urlBuffer = new StringBuffer(reqUrl);
		httpRequest.setUrl(urlBuffer.toString(), HttpMethod.GET);
		httpRequest.setCachePolicy(CachePolicy.NOCACHE);
		httpRequest.setAsync(true);
		httpRequest.setCallback(new ListLoadCallback(this));
		httpRequest.execute();
	}

	/**
	 * 分页查询
	 * 
	 * @param reqUrl
	 * @param pageName
	 * @param hasMoreName
	 */
	public final void loadPage(String reqUrl, String pageName, String hasMoreName) {
		// Without an adapter, nothing is requested and no callback fires.
		if (listView.getAdapter() != null) {
			StringBuffer urlBuffer = new StringBuffer(reqUrl);

			// indexOf > 0 checks for an existing query string. For example, list?type=1 with
			// pageName p at page 3 becomes list?type=1&p=3, while plain list becomes list?p=3.
			if (urlBuffer.indexOf("?") > 0) {
				urlBuffer.append("&");
			} else {
				urlBuffer.append("?");
			}

			urlBuffer.append(pageName).append("=").append(page);

			HttpRequest httpRequest = new SessionHttpHandler(context);
			httpRequest.setUrl(urlBuffer.toString(), HttpMethod.GET);
			httpRequest.setCachePolicy(CachePolicy.NOCACHE);
			httpRequest.setAsync(true);
			// ListQueryCallback reads the hasMoreName flag from the reply.
			httpRequest.setCallback(new ListQueryCallback(this, hasMoreName));
			httpRequest.execute();
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public final void onRefresh() {
		// Indicators stop at once, before any data arrives, and page is not reset here.
		updateRefreshTime();
		if (pageListener != null) {
			pageListener.onRefresh();
		}
	}

	/**
	 * 隐藏列表并显示提示信息
	 */
	public final void showMessage(String message) {
		// Shows the message text in the loading panel without the spinner; setAdapter hides the
		// panel again.
		listView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadingText.setText(message);
	}

	/**
	 * 加载更多
	 */
	@Override
	public final void onLoadMore() {
		updateRefreshTime();
		// The increment comes before the listener runs, so a loadPage call from onLoadMore asks
		// for the next page: after the first page, the first load-more requests page 2.
		page++;
		if (pageListener != null) {
			pageListener.onLoadMore();
		}
	}
}
