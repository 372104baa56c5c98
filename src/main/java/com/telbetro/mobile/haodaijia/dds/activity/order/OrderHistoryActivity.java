/*
 * Shows a paged list of the driver's finished orders and opens the detail screen for a tapped row.
 * onCreate binds the list and a footer whose tv_msg text asks for the next page, then requests
 * page 1. Each request built by loadPage goes out through a SessionHttpHandler whose response
 * listener gets this activity and the shared handler. Rows are read from the application's
 * finished-order list, which onResume redraws and onDestroy empties, while pageNo is shared
 * between footer taps and the requests they start.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Date;

/**
 * Lists the driver's history orders page by page; rows come from the shared list held by
 * the application, which this screen empties when it is destroyed.
 */
public class OrderHistoryActivity extends AbstractBaseFrameActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	TextView moreText;

	OrderHistoryAdapter adapter;

	PullToRefreshListView listView;

	private com.telbetro.mobile.http.HttpRequest httpRequest;

	LinearLayout loadingLayout;
	ProgressBar loadingBar;
	TextView loadingText;

	/**
	 * Page last requested; it starts at 1 to match the first request from onCreate, so the first
	 * footer tap asks for page 2.
	 */
	int pageNo = 1;

	final private int typeFirst = 1;
	final private int typeNext = 2;
	View footerView;
	AbsListView.LayoutParams footerParams;
	View footerLoading;

	boolean loading;

	boolean hasMore;

	@Override
	protected final int getLayoutResId() {
		return R.layout.order_history;
	}

	@Override
	protected final int getTitleResId() {
		return R.string.title_history;
	}

	@Override
	protected final void bindOrderButton(ImageView orderButton) {
		orderButton.setBackgroundResource(R.drawable.order_bg_2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_msg:
			// Increment before the request so the next page is fetched; a failed load rolls it
			// back, so a retry asks for the same page.
			++pageNo;
			loadPage(handler, pageNo);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_pb);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		loadingText = (TextView) findViewById(R.id.tv_loading);

		listView = (PullToRefreshListView) findViewById(R.id.lv_histroy_detail);

		// The footer is inflated with no parent and added below the list rows, so its tv_msg text
		// acts as the load-more control handled in onClick.
		footerView = LayoutInflater.from(this).inflate(R.layout.list_footer,
				null);
		footerParams = new AbsListView.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, 60);
		moreText = (TextView) footerView.findViewById(R.id.tv_msg);
		footerLoading = footerView.findViewById(R.id.ll_loading);

		listView.getRefreshableView().addFooterView(footerView);

		moreText.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		loadPage(handler, 1);

		super.registerNetworkReceiver();
	}

	@Override
	protected void onDestroy() {
		// The history list is app-wide and shared, so it is cleared here or a later visit would
		// start with stale rows.
		app.getFinishedOrders().clear();

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Redraws the rows on return, for example from the detail screen, in case the shared list
		// changed meanwhile; nothing happens while no adapter is set.
		if (null != adapter)
			adapter.notifyDataSetChanged();
		super.onResume();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions run one ahead of list indexes, so position 3 opens the order at index 2;
		// positions above the list size, such as the footer after the last order, are ignored.
		if (position <= app.getFinishedOrders().size()) {
			OrderInfo orderinfo = app.getFinishedOrders().get(position - 1);
			Intent i = new Intent(OrderHistoryActivity.this,
					OrderHistoryDetailActivity.class);
			// Only the order id travels; the detail screen fetches the order itself, and only when
			// the from-where extra names this class or AssetDetailActivity.
			i.putExtra("bundle_key_orderinfo_OrderId",
					orderinfo.getOrderId());
			i.putExtra("bundle_key_from_where",
					OrderHistoryActivity.class.getName());
			startActivity(i);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		// Back finishes this screen directly; every other key goes to the superclass handling.
		case KeyEvent.KEYCODE_BACK:

			this.finish();
			ret = true;

			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	/**
	 * The handler argument is passed on to the response listener, and each call replaces
	 * httpRequest with a new request.
	 */
	private void loadPage(final Handler handler, int pageNo) {
		DdsApplication app = (DdsApplication) getApplication();
		String serverUrl = app.getAppConfig().getApplicationUrl();
		String sid = ((DdsApplication) getApplicationContext())
				.getUserInfo().getSessionId();
		StringBuffer url = new StringBuffer(serverUrl);

		url.append("/m/order/month");
		url.append("?imei=")
				.append(ManagerUtil.getDeviceImei(this));
		// yearMonth carries today's full date as yyyy-MM-dd, while startDate and endDate are sent
		// empty and pageNo picks the page.
		url.append("&yearMonth=").append(
				DataUtils.formatDate("yyyy-MM-dd", new Date()));
		url.append("&startDate=");
		url.append("&endDate=");
		url.append("&pageNo=").append(pageNo);

		httpRequest = new SessionHttpHandler(this);
		httpRequest.setUrl(url.toString(), HttpMethod.GET);
		httpRequest.setCachePolicy(CachePolicy.NOCACHE);
		httpRequest.setShowProgress(true);
		httpRequest.addHeader("BRCY-Mobile", "TRUE");
		httpRequest.addHeader("Cookie", sid);

		httpRequest.setResponseListener(new OrderHistoryCallback(this, handler));
		httpRequest.execute();
	}

	/**
	 * Built when the activity is constructed, so it already exists when onCreate makes the first
	 * request.
	 */
	private Handler handler = new OrderHistoryHandler(this);

}
