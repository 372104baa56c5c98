/*
 * Loads one order from the server and shows its times, places, customer, car, prices and driver
 * compensation on a single screen. onCreate binds every view and, only when the caller is the
 * history list or AssetDetailActivity, sends a detail request whose listener receives this
 * activity. fillOrderDetail, given an activity whose orderInfo is set, copies that order into the
 * views and stores the computed amounts in cardMoney, waitMoney, discountMoney and totalMoney.
 * onClick handles back, the two expandable sections and a confirm-before-dial call to the source
 * company.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.BaseActivity;
import com.telbetro.mobile.haodaijia.dds.activity.user.AssetDetailActivity;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

import java.util.Date;

public class OrderHistoryDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private final int msgOk = 201;
	private final int msgError = 202;

	private Button backButton;
	private Button phoneButton;
	private TextView titleText;

	LinearLayout loadingLayout;
	ProgressBar loadingBar;
	TextView loadingText;

	TextView orderNoText, receiveTimeText, arriveTimeText, serviceStartText,
			serviceEndText;
	TextView yearText, dateText, weekText;
	TextView leaveAreaText, arriveAreaText, supplyMoneyText;
	TextView routeKmText;
	TextView waitTimeText;
	TextView usedTimeText;
	TextView wayText;
	TextView memoText;
	TextView dictTypeText;
	TextView basisPriceText;
	TextView waitPriceText;
	TextView discountPriceText;
	TextView totalPriceText;
	TextView tableOrderNoText;

	TextView customerCompanyText;
	TextView customerNameText;
	TextView carNumText;
	TextView carTypeText;

	TextView userMemoText;

	TextView offerDiscountText;

	View compensationLayout;
	View additionalCompensationLayout;
	View deductLayout;
	TextView compensationText;
	TextView additionalCompensationText;
	TextView deductText;

	View orderFormLayout;
	TextView orderFormText;

	/**
	 * Amounts worked out by fillOrderDetail; they stay 0.0 until it runs.
	 */
	double cardMoney, waitMoney, discountMoney, totalMoney;
	/**
	 * Read from the launching intent in onCreate and appended to the detail URL.
	 */
	String orderId;
	OrderInfo orderInfo;

	private ImageButton statusExpandButton;
	/**
	 * Both expand flags start false, so the first tap on either section treats it as collapsed.
	 */
	private boolean timeExpanded = false;

	private ImageButton userExpandButton;
	private boolean userExpanded = false;

	private LinearLayout timeClickLayout;
	private LinearLayout statusTimeLayout;

	private RelativeLayout userLayout;

	/**
	 * Returns the text unchanged unless DataUtils.isEmpty reports it empty, in which case the
	 * empty string is shown instead.
	 */
	private static String orEmpty(String text) {
		return DataUtils.isEmpty(text) ? "" : text;
	}

	/**
	 * Trims the value and keeps at most its first 19 characters, e.g. 21 trimmed characters in, 19
	 * out; null or all-blank input gives the empty string.
	 */
	static String truncateTime(String time) {
		String tTime = "";
		if (time != null && time.trim().length() != 0) {
			tTime = time.trim();
			if (tTime.length() > 19) {
				tTime = tTime.substring(0, 19);
			}
		}
		return tTime;
	}

	/**
	 * Fills the detail views from the loaded order.
	 */
	static void fillOrderDetail(OrderHistoryDetailActivity activity) {
		// Precondition: onCreate has bound every view field and orderInfo is non-null; in this
		// class the detail container is made visible only here.
		activity.findViewById(R.id.sl_detail).setVisibility(View.VISIBLE);
		activity.orderNoText.setText(activity.orderInfo.getOrderNo());
		activity.receiveTimeText.setText(truncateTime(activity.orderInfo
				.getReceiveTime()));
		activity.arriveTimeText.setText(truncateTime(activity.orderInfo
				.getArriveTime()));
		// Customer company and user name show 无 when empty, where most other text fields fall back
		// to an empty string through orEmpty.
		activity.customerCompanyText.setText(DataUtils.isEmpty(activity.orderInfo
				.getCustomerName()) ? "无" : activity.orderInfo.getCustomerName());
		activity.customerNameText.setText(DataUtils.isEmpty(activity.orderInfo
				.getCustomerUserName()) ? "无" : activity.orderInfo
				.getCustomerUserName());
		activity.leaveAreaText.setText(orEmpty(activity.orderInfo
				.getReservedPlace()));
		activity.arriveAreaText.setText(orEmpty(activity.orderInfo
				.getTargetAddress()));
		activity.dictTypeText.setText(activity.orderInfo
				.getReceiveMoneyTypeName());
		activity.serviceStartText.setText(truncateTime(activity.orderInfo
				.getServiceStartTime()));
		activity.serviceEndText.setText(truncateTime(activity.orderInfo
				.getServiceEndTime()));

		int kilometers;
		try {
			// Kilometres are parsed as a float and cut toward zero, e.g. "12.8" shows 12;
			// unparsable text or none shows 0.
			kilometers = (int) Float.parseFloat(activity.orderInfo
					.getKilometerNumber());
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
			kilometers = 0;
		}
		// Negative parsed values are shown as 0, e.g. -3.5 is cut to -3 and then shown as 0.
		int shownKilometers = kilometers < 0 ? 0 : kilometers;
		activity.routeKmText.setText(String.valueOf(shownKilometers));

		try {
			String serviceStartTime = activity.orderInfo.getServiceStartTime();
			Date startDate;
			// A time is parsed only when its trimmed text is longer than 15 characters, enough for
			// the yyyy-MM-dd HH:mm pattern; unless both parse, the used-time view keeps its
			// previous text.
			if (serviceStartTime != null
					&& serviceStartTime.trim().length() > 15) {
				startDate = DataUtils.parseDate("yyyy-MM-dd HH:mm",
						serviceStartTime);
			} else {
				startDate = null;
			}
			String serviceEndTime = activity.orderInfo.getServiceEndTime();
			Date endDate;
			if (serviceEndTime != null && serviceEndTime.trim().length() > 15) {
				endDate = DataUtils.parseDate("yyyy-MM-dd HH:mm",
						serviceEndTime);
			} else {
				endDate = null;
			}
			if (startDate != null && endDate != null) {
				// The millisecond gap is divided down to whole minutes, e.g. times 95 minutes
				// apart give 5,700,000 / 1000 / 60 = 95; an end before the start gives a negative
				// count.
				long usedMinutes = (endDate.getTime() - startDate.getTime()) / 1000L / 60L;
				activity.usedTimeText.setText(String.valueOf(usedMinutes));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The wait-time view is set from the order right after this block in every case, so
			// only the used time keeps this 0.
			activity.waitTimeText.setText("0");
			activity.usedTimeText.setText("0");
		}
		activity.waitTimeText.setText(activity.orderInfo.getWaitTime());

		// a discount of 100 means full price; otherwise shown without zeros, e.g. "8折"
		String discountText;
		if (activity.orderInfo.getOfferDiscount().intValue() == 100) {
			discountText = "无折扣";
		} else {
			// Every '0' character of the number's text is removed, so 80 becomes 8 while 85 stays
			// 85.
			String discountDigits = String.valueOf(
					activity.orderInfo.getOfferDiscount()).replaceAll("0", "");
			discountText = discountDigits + "折";
		}
		activity.offerDiscountText.setText(discountText);
		activity.tableOrderNoText.setText(orEmpty(activity.orderInfo
				.getTableOrderNo()));
		// Supply money reads 无 when empty and otherwise gets a 元 suffix.
		activity.supplyMoneyText.setText(DataUtils.isEmpty(activity.orderInfo
				.getSupplyMoney()) ? "无" : orEmpty(activity.orderInfo
				.getSupplyMoney()) + "元");
		activity.wayText.setText(orEmpty(activity.orderInfo.getWay()));
		activity.memoText.setText(orEmpty(activity.orderInfo.getMemoInfo()));
		activity.userMemoText.setText(orEmpty(activity.orderInfo
				.getUserMemoInfo()));
		activity.carNumText.setText(orEmpty(activity.orderInfo.getCarNumber()));
		activity.carTypeText.setText(orEmpty(activity.orderInfo.getCarType()));

		// Each amount is 0.0 when empty and otherwise parsed as a double; text that does not parse
		// throws NumberFormatException out of this method.
		activity.cardMoney = DataUtils.isEmpty(activity.orderInfo
				.getCardMoney()) ? 0.0 : Double.parseDouble(activity.orderInfo
				.getCardMoney());
		activity.waitMoney = DataUtils.isEmpty(activity.orderInfo
				.getWaitMoney()) ? 0.0 : Double.parseDouble(activity.orderInfo
				.getWaitMoney());
		activity.discountMoney = DataUtils.isEmpty(activity.orderInfo
				.getDiscountMoney()) ? 0.0 : Double
				.parseDouble(activity.orderInfo.getDiscountMoney());
		double reservedMoney = DataUtils.isEmpty(activity.orderInfo
				.getReservedMoney()) ? 0.0 : Double
				.parseDouble(activity.orderInfo.getReservedMoney());
		// Card money is the base price whenever it is non-zero; reserved money is used only when
		// card money is exactly 0.0.
		double basisMoney = activity.cardMoney != 0.0 ? activity.cardMoney : reservedMoney;
		activity.basisPriceText.setText("\uffe5" + basisMoney);
		activity.waitPriceText.setText("\uffe5" + activity.waitMoney);
		activity.discountPriceText.setText("\uffe5" + activity.discountMoney);
		// The total starts from the base price shown, e.g. card 0, reserved 50, wait 10, discount 5
		// shows base ¥50.0 and total ¥55.0.
		activity.totalMoney = basisMoney + activity.waitMoney
				- activity.discountMoney;
		activity.totalPriceText.setText("\uffe5" + activity.totalMoney);

		String reservedTime = activity.orderInfo.getReservedTime();
		// ReservedTimeParser splits the reserved time three ways, into the year, time and
		// month-day-week views.
		String year = ReservedTimeParser.parseYear(reservedTime);
		String date = ReservedTimeParser.parseTime(reservedTime);
		String monthWeek = ReservedTimeParser.parseMonthDayWeek(reservedTime);
		activity.yearText.setText(year);
		activity.dateText.setText(date);
		activity.weekText.setText(monthWeek);

		// The source-company row is switched on only when a company name exists; nothing here
		// hides it, so otherwise it keeps the layout's visibility.
		if (!DataUtils.isEmpty(activity.orderInfo.getFromCompanyName())) {
			activity.orderFormLayout.setVisibility(View.VISIBLE);
			activity.orderFormText.setText(activity.orderInfo
					.getFromCompanyName());
		}
		// The three driver money rows are always shown, each reading 0元 when the order has no
		// value.
		activity.compensationLayout.setVisibility(View.VISIBLE);
		activity.compensationText.setText(DataUtils.isEmpty(activity.orderInfo
				.getDriverCompensationMoney()) ? "0元" : String
				.valueOf(activity.orderInfo.getDriverCompensationMoney()) + "元");
		activity.additionalCompensationLayout.setVisibility(View.VISIBLE);
		activity.additionalCompensationText.setText(DataUtils
				.isEmpty(activity.orderInfo
						.getDriverAdditionalCompensationMoney()) ? "0元" : String
				.valueOf(activity.orderInfo
						.getDriverAdditionalCompensationMoney()) + "元");
		activity.deductLayout.setVisibility(View.VISIBLE);
		activity.deductText.setText(DataUtils.isEmpty(activity.orderInfo
				.getDriverDeductMoney()) ? "0元" : String
				.valueOf(activity.orderInfo.getDriverDeductMoney()) + "元");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		case R.id.rl_user:
			// This section only swaps its icon and shows or hides no view; the icon follows the
			// state before the toggle, so expanded shows expand_open and collapsed shows
			// expand_close.
			if (userExpanded) {
				userExpandButton
						.setBackgroundResource(R.drawable.expand_open);
			} else {
				userExpandButton.setBackgroundResource(R.drawable.expand_close);
			}
			userExpanded = !userExpanded;
			break;

		case R.id.ll_time_click:
			// Collapsing hides the status times and shows expand_open, expanding does the reverse,
			// and the flag flips afterwards.
			if (timeExpanded) {
				statusTimeLayout.setVisibility(View.GONE);
				statusExpandButton
						.setBackgroundResource(R.drawable.expand_open);
			} else {
				statusTimeLayout.setVisibility(View.VISIBLE);
				statusExpandButton
						.setBackgroundResource(R.drawable.expand_close);
			}
			timeExpanded = !timeExpanded;
			break;

		case R.id.btn_call_from_company_phone:
			String fromCompanyPhone;
			// Falls back to the company telephone from the app config when the order carries
			// no source-company phone; a call is offered only when one of them is non-empty.
			if (DataUtils.isEmpty(orderInfo.getFromCompanyServicePhone())) {
				fromCompanyPhone = app.getAppConfig()
						.getCompanyTelephone();
			} else {
				fromCompanyPhone = orderInfo.getFromCompanyServicePhone();
			}
			if (DataUtils.isEmpty(fromCompanyPhone)) {
				DialogUtils.showMessage(this, "无法获取到电话号码");
			} else {

				// Confirming hands the chosen number to DialPhoneDialogListener.
				DialogUtils.showDialog(
						this,
						getString(R.string.prompt_title),
						"确定要拨打电话：" + fromCompanyPhone,
						getString(R.string.alert_ok),
						getString(R.string.alert_cancel),
						"",
						new DialPhoneDialogListener(this, fromCompanyPhone));
			}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate and before every findViewById below, since each
		// lookup needs the inflated content.
		setContentView(R.layout.history_order_detail);
		super.onCreate(savedInstanceState);

		titleText = (TextView) findViewById(R.id.tv_title);
		backButton = (Button) findViewById(R.id.btn_back);
		phoneButton = (Button) findViewById(R.id.btn_phone);

		loadingLayout = (LinearLayout) findViewById(R.id.ll_pb);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		loadingText = (TextView) findViewById(R.id.tv_loading);

		// The top-right button is relabelled 上传 and gets its own listener rather than this
		// activity's onClick.
		phoneButton.setOnClickListener(new HistoryDetailClickListener(this));

		titleText.setText("订单详细信息");
		backButton.setOnClickListener(this);
		phoneButton.setText("上传");

		orderNoText = (TextView) findViewById(R.id.tv_order_no);
		receiveTimeText = (TextView) findViewById(R.id.tv_receive_time);
		arriveTimeText = (TextView) findViewById(R.id.tv_arrive_time);
		yearText = (TextView) findViewById(R.id.txt_time_year);
		dateText = (TextView) findViewById(R.id.txt_time_date);
		weekText = (TextView) findViewById(R.id.txt_time_moon_week);
		supplyMoneyText = (TextView) findViewById(R.id.tv_supply_no);
		usedTimeText = (TextView) findViewById(R.id.tv_used_time);
		wayText = (TextView) findViewById(R.id.et_way_area);
		memoText = (TextView) findViewById(R.id.et_memoInfo);
		userMemoText = (TextView) findViewById(R.id.tv_userMemoInfo);

		totalPriceText = (TextView) findViewById(R.id.tv_price_count);

		customerCompanyText = (TextView) findViewById(R.id.tv_user_gongsi);
		customerNameText = (TextView) findViewById(R.id.tv_user_name);
		carTypeText = (TextView) findViewById(R.id.et_car_type);
		serviceEndText = (TextView) findViewById(R.id.tv_service_end_time);
		serviceStartText = (TextView) findViewById(R.id.tv_service_start_time);
		leaveAreaText = (TextView) findViewById(R.id.et_leave_area);
		arriveAreaText = (TextView) findViewById(R.id.et_arrive_area);

		carNumText = (TextView) findViewById(R.id.et_car_num);
		dictTypeText = (TextView) findViewById(R.id.tv_dict_type);
		routeKmText = (TextView) findViewById(R.id.btn_route_kil);
		waitTimeText = (TextView) findViewById(R.id.btn_wait_time);
		basisPriceText = (TextView) findViewById(R.id.btn_basis_price);
		waitPriceText = (TextView) findViewById(R.id.btn_wait_price);
		discountPriceText = (TextView) findViewById(R.id.btn_favo_price);

		statusExpandButton = (ImageButton) findViewById(R.id.ibt_order_status_expand);
		statusTimeLayout = (LinearLayout) findViewById(R.id.ll_status_time);
		timeClickLayout = (LinearLayout) findViewById(R.id.ll_time_click);

		userLayout = (RelativeLayout) findViewById(R.id.rl_user);
		userExpandButton = (ImageButton) findViewById(R.id.ibt_user_expand);

		tableOrderNoText = (TextView) findViewById(R.id.tv_tableorder_no);

		offerDiscountText = (TextView) findViewById(R.id.tv_offer_discount);

		orderFormLayout = findViewById(R.id.ll_order_form);
		orderFormText = (TextView) findViewById(R.id.tv_order_form);

		deductLayout = findViewById(R.id.ll_driver_deductMoney);
		compensationLayout = findViewById(R.id.ll_driver_compensation_money);
		additionalCompensationLayout = findViewById(R.id.ll_driver_additional_compensation_money);
		deductText = (TextView) findViewById(R.id.tv_driver_deductMoney);
		compensationText = (TextView) findViewById(R.id.tv_driver_compensation_money);
		additionalCompensationText = (TextView) findViewById(R.id.tv_driver_additional_compensation_money);

		routeKmText.setOnClickListener(this);
		waitTimeText.setOnClickListener(this);
		basisPriceText.setOnClickListener(this);
		waitPriceText.setOnClickListener(this);
		discountPriceText.setOnClickListener(this);
		timeClickLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		carTypeText.setOnClickListener(this);

		findViewById(R.id.btn_call_from_company_phone).setOnClickListener(this);

		// Without an intent, or with a missing or unrecognised from-where extra, no detail request
		// is sent from here.
		if (getIntent() != null) {
			Intent in = getIntent();
			orderId = in.getStringExtra("bundle_key_orderinfo_OrderId");
			String fromActivity = in.getStringExtra("bundle_key_from_where");
			if (!DataUtils.isEmpty(fromActivity)
					&& (fromActivity.equals(OrderHistoryActivity.class
							.getName()) || fromActivity
							.equals(AssetDetailActivity.class.getName()))) {
				DdsApplication app = (DdsApplication) getApplicationContext();
				String serverUrl = app.getAppConfig().getApplicationUrl();

				StringBuffer url = new StringBuffer(serverUrl);
				// GET /m/order/detail with the device IMEI and the order id, sent with no cache
				// and a progress indicator while it runs.
				url.append("/m/order/detail");
				url.append("?imei=")
						.append(ManagerUtil.getDeviceImei(this));
				url.append("&orderId=").append(orderId);
				HttpRequest httpRequest = new SessionHttpHandler(this);
				httpRequest.setUrl(url.toString(), HttpMethod.GET);
				httpRequest.setCachePolicy(CachePolicy.NOCACHE);
				httpRequest.setShowProgress(true);
				httpRequest.setResponseListener(new OrderDetailResponseListener(this));
				httpRequest.execute();
			}
		}

		super.registerNetworkReceiver();
	}

	/**
	 * Handler bound to this activity and built at construction, so it exists before onCreate runs.
	 */
	Handler detailHandler = new DetailHandler(this);

}
