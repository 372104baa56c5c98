/*
 * Accept and reject each post imei and orderId with caching off, and show a progress dialog kept
 * in submitDialog. The reply callbacks receive this activity; the handler, the store listener and
 * the static helpers share its package-visible fields. currentOrder must be set before
 * showOrderDetail or acceptOrder runs. onClick therefore skips accept and reject while
 * currentOrder is null, as it is when no order is pending.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.BaseActivity;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;

import java.util.Date;

/**
 * 新订单接收界面: shows one order and lets the driver accept it, or reject a pushed one. Without
 * "BUNDLE_ORDER_ID" it shows the newest pushed order; with it (from the grab list) the order comes
 * from the unreceived store or, failing that, from the server.
 */
public class OrderReceiveActivity_new extends BaseActivity implements View.OnClickListener {

	/**
	 * The grab list that opened this screen; it is closed once an order is taken.
	 */
	static OrderGrabActivity grabActivity;

	/**
	 * 标签
	 */
	final String logTag = "ReceiveOrderActivity";

	/**
	 * 当前订单
	 */
	OrderInfo currentOrder;

	/**
	 * 处理接单、拒单和订单详情的结果
	 */
	Handler handler = new OrderReceiveHandler(this);

	/**
	 * The loading area stays visible until an order is shown; loadingBar and loadingText report an
	 * empty store or a failed fetch.
	 */
	View loadingLayout;
	View loadingBar;
	TextView loadingText;

	/**
	 * 进度窗
	 */
	ProgressDialog submitDialog;

	/**
	 * acceptButton is typed as a Button because its text changes to 立即抢单; rejectButton is only
	 * hidden, so a View is enough.
	 */
	Button acceptButton;
	View rejectButton;

	private TextView orderNoText;
	private TextView yearText, dateText, weekText;
	private TextView leaveAreaText, arriveAreaText;
	private TextView companyText, userNameText;
	private TextView memoText;

	/**
	 * 订单变化处理
	 */
	private OrderEventListener orderChangeListener = new OrderReceiveResultCallback(this);

	/**
	 * Drops the order from the unreceived store and saves the store.
	 */
	static void removeOrderById(OrderReceiveActivity_new activity, String orderId) {
		UnreceivedOrderStore store = UnreceivedOrderStore.getInstance();
		// Nothing is saved when the id is not stored, so removing an unknown id writes nothing.
		if (store.getOrderById(orderId) != null) {
			store.removeOrder(orderId);
			store.save(activity);
		}
	}

	/**
	 * 拒绝订单: the reply goes to RejectOrderResponseCallback.
	 */
	static void rejectOrder(OrderReceiveActivity_new activity, OrderInfo order) {
		// Stored in submitDialog, which replaces any earlier dialog reference held there.
		activity.submitDialog = DialogUtils.showProgressDialog(activity,
				activity.getString(R.string.progress_title_wait_please), "正在提交数据...");
		StringBuilder url = new StringBuilder(activity.app.getAppConfig().getApplicationUrl())
				.append("/m/order/reject");
		HttpRequest request = new SessionHttpHandler(activity);
		request.setUrl(url.toString(), HttpMethod.POST);
		request.setCachePolicy(CachePolicy.NOCACHE);
		request.setAsync(true);
		request.addParam("imei", ManagerUtil.getDeviceImei(activity));
		request.addParam("orderId", order.getOrderId());
		request.setCallback(new RejectOrderResponseCallback(activity, order.getOrderId()));
		request.execute();
	}

	/**
	 * 取消接收订单: declining a pending order is a reject on the server.
	 */
	static void cancelOrder(OrderReceiveActivity_new activity, OrderInfo order) {
		rejectOrder(activity, order);
	}

	/**
	 * 接收订单: the reply goes to AcceptOrderResponseCallback, which stores the accepted order.
	 */
	private void acceptOrder() {
		// The same receiveTime string goes to the server and to the callback, so the request and
		// the stored order agree down to the millisecond.
		String receiveTime = DataUtils.formatDate("yyyy-MM-dd HH:mm:ss SSS", new Date());
		submitDialog = DialogUtils.showProgressDialog(this,
				getString(R.string.progress_title_wait_please), "正在接收订单...");
		StringBuilder url = new StringBuilder(app.getAppConfig().getApplicationUrl())
				.append("/m/order/accept");
		HttpRequest request = new SessionHttpHandler(this);
		request.setUrl(url.toString(), HttpMethod.POST);
		request.setCachePolicy(CachePolicy.NOCACHE);
		request.setAsync(true);
		request.addParam("imei", ManagerUtil.getDeviceImei(this));
		// currentOrder is non-null here because onClick calls acceptOrder only after checking it.
		request.addParam("orderId", currentOrder.getOrderId());
		request.addParam("receiveTime", receiveTime);
		request.setCallback(new AcceptOrderResponseCallback(this, currentOrder.getOrderId(),
				currentOrder, receiveTime));
		request.execute();
	}

	/**
	 * 获取订单详情: the reply goes to OrderDetailResponseCallback (1001 shows it, 1002 the error).
	 */
	private void loadOrderDetail(String orderId) {
		// The lookup is a GET with imei and orderId in the query, unlike accept and reject, which
		// post them as parameters.
		StringBuffer url = new StringBuffer(app.getAppConfig().getApplicationUrl());
		url.append("/m/order/detail");
		url.append("?imei=").append(ManagerUtil.getDeviceImei(this));
		url.append("&orderId=").append(orderId);
		HttpRequest request = new SessionHttpHandler(this);
		request.setUrl(url.toString(), HttpMethod.GET);
		request.setCachePolicy(CachePolicy.NOCACHE);
		request.setAsync(true);
		request.setCallback(new OrderDetailResponseCallback(this));
		request.execute();
	}

	/**
	 * Any value DataUtils.isEmpty accepts becomes an empty string, so those fields show blank; the
	 * customer fields below use 无 instead.
	 */
	private static String emptyIfNull(String str) {
		return DataUtils.isEmpty(str) ? "" : str;
	}

	/**
	 * 显示订单信息
	 */
	final void showOrderDetail() {
		loadingLayout.setVisibility(View.GONE);
		// The detail scroll view appears only now, after the loading area is hidden.
		findViewById(R.id.sl_detail).setVisibility(View.VISIBLE);

		orderNoText.setText(emptyIfNull(currentOrder.getOrderNo()));
		String reservedTime = currentOrder.getReservedTime();
		yearText.setText(ReservedTimeParser.parseYear(reservedTime));
		dateText.setText(ReservedTimeParser.parseTime(reservedTime));
		weekText.setText(ReservedTimeParser.parseMonthDayWeek(reservedTime));
		leaveAreaText.setText(emptyIfNull(currentOrder.getReservedPlace()));
		arriveAreaText.setText(emptyIfNull(currentOrder.getTargetAddress()));
		// A missing customer name or user name shows 无 rather than a blank, unlike the other
		// fields.
		companyText.setText(DataUtils.isEmpty(currentOrder.getCustomerName()) ? "无"
				: currentOrder.getCustomerName());
		userNameText.setText(DataUtils.isEmpty(currentOrder.getCustomerUserName()) ? "无"
				: currentOrder.getCustomerUserName());
		memoText.setText(emptyIfNull(currentOrder.getMemoInfo()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_accept:
			// Taps are ignored while no order is loaded, for example on the empty-store screen.
			if (currentOrder != null) {
				acceptOrder();
			}
			break;
		case R.id.btn_reject:
			if (currentOrder != null) {
				// Rejecting asks for confirmation first; RejectOrderConfirmListener receives the
				// answer.
				DialogUtils.showDialog(this, getString(R.string.prompt_title),
						"确定拒绝此订单？", getString(R.string.alert_ok),
						getString(R.string.alert_cancel), "",
						new RejectOrderConfirmListener(this));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content is set before super.onCreate, so the views already exist while the base
		// class's onCreate runs.
		setContentView(R.layout.order_receive);
		super.onCreate(savedInstanceState);

		((TextView) findViewById(R.id.tv_title)).setText("新订单");
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_phone).setVisibility(View.GONE);

		loadingLayout = findViewById(R.id.ll_pb);
		loadingBar = findViewById(R.id.pb_loading);
		loadingText = (TextView) findViewById(R.id.tv_loading);

		orderNoText = (TextView) findViewById(R.id.tv_order_no);
		yearText = (TextView) findViewById(R.id.txt_time_year);
		dateText = (TextView) findViewById(R.id.txt_time_date);
		weekText = (TextView) findViewById(R.id.txt_time_moon_week);
		leaveAreaText = (TextView) findViewById(R.id.et_leave_area);
		arriveAreaText = (TextView) findViewById(R.id.et_arrive_area);
		companyText = (TextView) findViewById(R.id.tv_user_gongsi);
		userNameText = (TextView) findViewById(R.id.tv_user_name);
		memoText = (TextView) findViewById(R.id.et_memoInfo);

		acceptButton = (Button) findViewById(R.id.btn_accept);
		rejectButton = findViewById(R.id.btn_reject);
		acceptButton.setOnClickListener(this);
		rejectButton.setOnClickListener(this);

		UnreceivedOrderStore store = UnreceivedOrderStore.getInstance();
		// load runs before the lookups below, which read the store's contents.
		store.load(this);
		String orderId = getIntent().getStringExtra("BUNDLE_ORDER_ID");
		if (DataUtils.isEmpty(orderId)) {
			// Opened from the new-order popup or notification: the newest pushed order, the last
			// in the store.
			if (store.size() > 0) {
				// Index size - 1 is the newest order; for example, with three stored orders the
				// one at index 2 is shown.
				currentOrder = store.getOrder(store.size() - 1);
				showOrderDetail();
			} else {
				loadingBar.setVisibility(View.GONE);
				loadingText.setText("当前没有待接收的订单");
			}
		} else {
			// A stored order is shown at once with both buttons; only an order missing from the
			// store is fetched.
			currentOrder = store.getOrderById(orderId);
			if (currentOrder != null) {
				showOrderDetail();
			} else {
				// An order from the grab list can only be taken, not rejected.
				acceptButton.setText("立即抢单");
				rejectButton.setVisibility(View.GONE);
				loadOrderDetail(orderId);
			}
		}

		super.registerNetworkReceiver();
	}

	@Override
	protected void onPause() {
		// The listener is detached while paused and reattached in onResume, so events only reach
		// a visible screen.
		UnreceivedOrderStore.getInstance().setListener(null);
		super.onPause();
	}

	@Override
	protected void onResume() {
		UnreceivedOrderStore.getInstance().setListener(orderChangeListener);
		super.onResume();
	}
}
