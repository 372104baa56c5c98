/*
 * Shows one in-progress driving order taken from ExecutingOrderInfoCache and lets the driver move
 * it to its next step (arrive, start service, complete) on the server. onCreate finds the order by
 * id or by list index, binds every view field, and calls showOrder, which fills the views and
 * picks layout and controls from the order's cancel-apply and task status. submitTaskOperation
 * posts the step for the current task status, and onResponse parses the JSON reply into a Message
 * for resultHandler. The shared state is orderInfo, apiRequest, submitDialog and currentTime, and
 * the cache's change listener is attached only between onResume and onPause.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.BaseActivity;
import com.telbetro.mobile.haodaijia.dds.activity.map.DriverMapActivity;
import com.telbetro.mobile.haodaijia.dds.activity.user.AssetDetailActivity;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务中订单界面
 */
public class OrderStartingActivity extends BaseActivity implements
		View.OnClickListener, ResponseCallback {

	/**
	 * 按钮返回
	 */
	private Button backButton;

	/**
	 * 取消按钮
	 */
	private Button cancelButton;

	/**
	 * 标签
	 */
	private final String logTag = "StartingOrderActivity";
	/**
	 * 标题
	 */
	private TextView titleText;

	/**
	 * 联系用户按钮
	 */
	private Button phoneButton;
	/**
	 * 订单编号
	 */
	private TextView orderNoText;

	/**
	 * 公司
	 */
	private TextView companyText;
	/**
	 * 用户姓名
	 */
	private TextView userNameText;
	/**
	 * 提交操作的时间
	 */
	String currentTime;
	/**
	 * 出发地
	 */
	private TextView leaveAreaText;
	/**
	 * 目的地
	 */
	private TextView arriveAreaText;
	/**
	 * 途经地
	 */
	private TextView wayAreaText;
	/**
	 * 预估里程
	 */
	private TextView routeKmText;
	/**
	 * 预计费用
	 */
	private TextView forecastText;
	/**
	 * 预计费用Title
	 */
	private TextView titleCorecastText;
	/**
	 * 备注
	 */
	private TextView remarkText;
	/**
	 * 用户备注
	 */
	private TextView userRemarkText;
	/**
	 * 车型
	 */
	private TextView carTypeText;
	/**
	 * 车牌号
	 */
	private TextView carNumText;
	/**
	 * 接单时间
	 */
	private TextView receiveTimeText;
	/**
	 * 到达时间
	 */
	TextView arriveTimeText;
	/**
	 * 开始时间
	 */
	TextView serviceStartTimeText;
	/**
	 * 结束时间
	 */
	private TextView serviceEndTimeText;
	/**
	 * 年
	 */
	private TextView yearText;
	/**
	 * 日期
	 */
	private TextView dateText;
	/**
	 * 月、周
	 */
	private TextView weekText;
	/**
	 * 到达时间layout
	 */
	LinearLayout arriveStartLayout;
	/**
	 * 出发时间view
	 */
	LinearLayout arriveLeaveLayout;

	/**
	 * 进度窗
	 */
	ProgressDialog submitDialog;

	/**
	 * 订单状态
	 */
	TextView orderStatusText;
	/**
	 * 支付方式
	 */
	private TextView payTypeText;

	/**
	 * 联系用户
	 */
	private Button callPhoneButton;
	/**
	 * 请求接口
	 */
	HttpRequest apiRequest;

	/**
	 * 当前订单
	 */
	OrderInfo orderInfo;

	/**
	 * 操作按钮
	 */
	Button operateButton;

	/**
	 * 订单变化处理
	 */
	private OrderEventListener orderChangeListener;

	/**
	 * 调用者
	 */
	private String callerClassName;

	/**
	 * 等待对话框
	 */
	public ProgressDialog waitingDialog;

	/**
	 * 已到达任务状态值
	 */
	private final int statusArrived = 1;
	/**
	 * 已启动任务状态值
	 */
	private final int statusStarted = 2;
	/**
	 * 已完成的任务状态值
	 */
	private final int statusCompleted = 3;

	/**
	 * 取订单出错
	 */
	private final int msgFailed = 5;

	/**
	 * 接收从服务端返回的信息出错
	 */
	private final int msgResponseError = 3001;
	/**
	 * 接收信息与json出错
	 */
	private final int msgJsonError = 3002;
	/**
	 * 不使用 ID
	 */
	private final int msgUnused = 6;

	/**
	 * 处理 任务操作结果
	 */
	private Handler resultHandler = new OrderStartingHandler(this);

	/**
	 * 订单来源
	 */
	private TextView orderFormText;
	/**
	 * 订单来源layout
	 */
	private View orderFormLayout;

	/**
	 * 司机赔付金额
	 */
	private View driverCompensationLayout;
	/**
	 * 司机信息费赔付
	 */

	private View driverAdditionalCompensationLayout;

	/**
	 * 司机赔付金额显示
	 */
	private TextView driverCompensationText;
	/**
	 * 司机信息费赔付显示
	 */
	private TextView driverAdditionalCompensationText;

	Handler backHandler = new CloudCallHandler(this);

	/**
	 * 显示订单信息
	 */
	final void showOrder() {

		// showOrder needs onCreate to have bound every view field and a non-null orderInfo first;
		// otherwise the first setText throws NullPointerException.
		orderNoText.setText(orderInfo.getOrderNo());

		// Company and user name fall back to the literal "无" when empty. The place and car fields
		// below fall back to "" through emptyIfNull.
		companyText
				.setText(DataUtils.isEmpty(orderInfo.getCustomerName()) ? "无"
						: orderInfo.getCustomerName());
		userNameText
				.setText(DataUtils.isEmpty(orderInfo.getCustomerUserName()) ? "无"
						: orderInfo.getCustomerUserName());

		leaveAreaText.setText(emptyIfNull(orderInfo.getReservedPlace()));
		arriveAreaText.setText(emptyIfNull(orderInfo.getTargetAddress()));
		// Optional rows (way, memo, user memo) hide their whole container when the value is empty
		// instead of showing a blank label. Nothing in this method makes them visible again.
		if (DataUtils.isEmpty(orderInfo.getWay())) {
			this.findViewById(R.id.ll_way_area).setVisibility(View.GONE);
		} else {
			wayAreaText.setText(orderInfo.getWay());
		}
		if (DataUtils.isEmpty(orderInfo.getMemoInfo())) {
			this.findViewById(R.id.ll_remark).setVisibility(View.GONE);
		} else {
			remarkText.setText(orderInfo.getMemoInfo());
		}
		if(DataUtils.isEmpty(orderInfo.getUserMemoInfo())){
			this.findViewById(R.id.ll_userRemark).setVisibility(View.GONE);
		}else {
			userRemarkText.setText(orderInfo.getUserMemoInfo());
		}
		payTypeText.setText(orderInfo.getReceiveMoneyTypeName());
		// The kilometre value is shown as the raw text; only an empty value is replaced, with "0",
		// and nothing is parsed as a number.
		String routeKm = DataUtils.isEmpty(orderInfo.getKilometerNumber())?"0":orderInfo.getKilometerNumber();
		routeKmText.setText(routeKm);


		carTypeText.setText(emptyIfNull(orderInfo.getCarType()));
		carNumText.setText(emptyIfNull(orderInfo.getCarNumber()));

		String reservedTimeString = orderInfo.getReservedTime();
		String parseYear = ReservedTimeParser.parseYear(reservedTimeString);
		String parseTime = ReservedTimeParser.parseTime(reservedTimeString);
		String parseStr = ReservedTimeParser
				.parseMonthDayWeek(reservedTimeString);
		yearText.setText(parseYear);
		dateText.setText(parseTime);
		weekText.setText(parseStr);
		// The receive time is cut by trimToDateTime. A 21-character value ending in ".0" loses
		// those last two characters, and null or blank becomes "".
		receiveTimeText.setText(trimToDateTime(emptyIfNull(orderInfo
				.getReceiveTime())));

		// When the caller is order history or asset detail, the label changes and realMoney is
		// shown; otherwise reservedMoney is shown. Double.parseDouble throws NumberFormatException
		// on non-numeric text, and String.valueOf prints a value of 120 as "120.0".
		if(OrderHistoryActivity.class.getName().equals(callerClassName)||AssetDetailActivity.class.getName().equals(callerClassName)){
			titleCorecastText.setText("订单金额:");
			double money = DataUtils.isEmpty(orderInfo.getRealMoney())?0:Double.parseDouble(orderInfo.getRealMoney());
			forecastText.setText("￥"+String.valueOf(money));
		}else {
			double money = DataUtils.isEmpty(orderInfo.getReservedMoney())?0:Double.parseDouble(orderInfo.getReservedMoney());
			forecastText.setText("￥"+String.valueOf(money));
		}
		int orderTaskStatus = orderInfo.getOrderTaskStatus();


		// Task status drives the display only while the cancel-apply status is normal. Any other
		// cancel-apply status goes to the else branch, which shows the status text, pops it as a
		// message and hides the bottom operate bar.
		if (orderInfo.getApplyCancelTaskStatus() == OrderInfo.Apply_Cancel_Task_Status_Normal) {

			// 未到达状态
			if (orderTaskStatus == statusArrived) {
				String orderStatusString = OrderMainActivity
						.describeOrderStatus(orderInfo);
				orderStatusText.setText(orderStatusString);
			}
			// 已到达状态
			if (orderTaskStatus == statusStarted
					|| orderTaskStatus == statusCompleted) {
				// Statuses 2 and 3 show the arrival row only when an arrive time exists, and they
				// relabel the operate button.
				if (!DataUtils.isEmpty(orderInfo.getArriveTime())) {
					arriveTimeText.setText(trimToDateTime(orderInfo
							.getArriveTime()));
					arriveStartLayout.setVisibility(View.VISIBLE);
				}
				operateButton.setText("开始服务");
				String orderStatusString = OrderMainActivity
						.describeOrderStatus(orderInfo);
				orderStatusText.setText(orderStatusString);

			}
			// 服务中
			if (orderTaskStatus == statusCompleted) {
				// Status 3 also passed the block above, but here the screen hands the order id to
				// OrderMeterActivity and finishes itself, so those view updates are never seen.
				Intent intent = new Intent(this, OrderMeterActivity.class);
				intent.putExtra("bundle_key_orderinfo_OrderId", orderInfo.getOrderId());
				startActivity(intent);

				finish();
			} else if (orderTaskStatus == 4) {
				arriveTimeText.setText(trimToDateTime(orderInfo.getArriveTime()));
				serviceStartTimeText.setText(trimToDateTime(orderInfo
						.getServiceStartTime()));
				serviceEndTimeText.setText(trimToDateTime(orderInfo
						.getServiceEndTime()));
				arriveStartLayout.setVisibility(View.VISIBLE);
				arriveLeaveLayout.setVisibility(View.VISIBLE);
				this.findViewById(R.id.ll_end).setVisibility(View.VISIBLE);
				String orderStatusString = OrderMainActivity
						.describeOrderStatus(orderInfo);
				orderStatusText.setText(orderStatusString);
			} // 订单异常关闭
			else if (orderTaskStatus == msgFailed) {
				String orderStatusString = OrderMainActivity
						.describeOrderStatus(orderInfo);
				this.orderStatusText.setText(orderStatusString);
				DialogUtils.showMessage(this, orderStatusString);
				this.findViewById(R.id.ll_bottom_operate).setVisibility(
						View.GONE);

			}

		} else {
			String orderStatusString = OrderMainActivity
					.describeOrderStatus(orderInfo);
			this.orderStatusText.setText(orderStatusString);
			DialogUtils.showMessage(this, orderStatusString);
			this.findViewById(R.id.ll_bottom_operate).setVisibility(View.GONE);

		}

		// The source-company row appears only when a name exists. Both compensation rows are
		// always shown, with an empty amount displayed as "0".
		if (!DataUtils.isEmpty(orderInfo.getFromCompanyName())) {
			orderFormLayout.setVisibility(View.VISIBLE);
			orderFormText.setText(orderInfo.getFromCompanyName());
		}

		this.driverCompensationLayout.setVisibility(View.VISIBLE);
		this.driverCompensationText
				.setText(DataUtils.isEmpty(orderInfo
						.getDriverCompensationMoney()) ? "0" : orderInfo
						.getDriverCompensationMoney());

		this.driverAdditionalCompensationLayout.setVisibility(View.VISIBLE);
		this.driverAdditionalCompensationText
				.setText(DataUtils.isEmpty(orderInfo
						.getDriverAdditionalCompensationMoney()) ? "0"
						: orderInfo.getDriverAdditionalCompensationMoney());
	}

	/**
	 * 关闭提交进度窗
	 */
	static void cancelSubmitDialog(OrderStartingActivity activity) {
		// The null check lets this run before any submit has created a dialog.
		if (activity.submitDialog != null) {
			activity.submitDialog.cancel();
		}
	}

	/**
	 * 时间字符串只保留到秒，如：2012-12-25 13:54:54.0 <br/>
	 * =》2012-12-25 13:54:54
	 */
	static String trimToDateTime(String str) {
		// Null or blank input gives "". Otherwise the text is trimmed and cut to 19 characters,
		// the length of "yyyy-MM-dd HH:mm:ss", and shorter strings come back only trimmed.
		if (str == null || str.trim().length() == 0) {
			return "";
		}
		str = str.trim();
		if (str.length() > 19) {
			str = str.substring(0, 19);
		}
		return str;
	}

	/**
	 * 空字符串时返回""
	 */
	private static String emptyIfNull(String str) {
		// Emptiness is decided by DataUtils.isEmpty, and any non-empty value is returned
		// unchanged.
		return DataUtils.isEmpty(str) ? "" : str;
	}

	/**
	 * 按当前任务状态提交到达、开始或完成操作
	 */
	static void submitTaskOperation(OrderStartingActivity activity) {
		// Task status selects the endpoint: 1 is arrived, 2 is start, 3 is complete. Any other
		// status returns before a dialog or request is created.
		int orderTaskStatus = activity.orderInfo.getOrderTaskStatus();
		String path;
		if (orderTaskStatus == 1) {
			path = "/m/order/arrived";
		} else if (orderTaskStatus == 2) {
			path = "/m/order/start";
		} else if (orderTaskStatus == 3) {
			path = "/m/order/complete";
		} else {
			return;
		}
		// The base URL from the app config gets the path appended, giving for example the base
		// followed by "/m/order/start".
		String applicationUrl = ((DdsApplication) activity
				.getApplicationContext()).getAppConfig().getApplicationUrl();
		// The dialog is stored on the activity so that cancelSubmitDialog can close it later. Each
		// submit replaces the previous reference.
		activity.submitDialog = new ProgressDialog(activity);
		activity.submitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.submitDialog.setTitle("请稍等");
		activity.submitDialog.setMessage("正在提交数据...");
		activity.submitDialog.show();
		StringBuffer url = new StringBuffer(applicationUrl).append(path);
		// A fresh SessionHttpHandler is built for each submit as an asynchronous, uncached POST.
		// Its reply is delivered to this activity's onResponse.
		activity.apiRequest = new SessionHttpHandler(activity);
		activity.apiRequest.setUrl(url.toString(), HttpMethod.POST);
		activity.apiRequest.setCachePolicy(CachePolicy.NOCACHE);
		activity.apiRequest.setAsync(true);
		activity.apiRequest.addParam("imei", ManagerUtil.getDeviceImei(activity));
		activity.apiRequest.addParam("orderId",
				activity.orderInfo.getOrderId());
		// The stamp adds a space and three millisecond digits after the seconds, so trimToDateTime
		// would keep only its first 19 characters. Exactly one of the three time parameters is
		// added below, matching the endpoint chosen above.
		activity.currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS")
				.format(new Date());
		if (orderTaskStatus == 1) {
			activity.apiRequest.addParam("arriveTime", activity.currentTime);
		} else if (orderTaskStatus == 2) {
			activity.apiRequest.addParam("serviceStartTime",
					activity.currentTime);
		} else if (orderTaskStatus == 3) {
			activity.apiRequest.addParam("serviceEndTime",
					activity.currentTime);
		}
		activity.apiRequest.setResponseCallback(activity);
		activity.apiRequest.execute();
	}

	@Override
	public final void onResponse(int responseCode, byte[] responseBody) {
		// Only HTTP 200 is parsed. getBoolean throws JSONException when "result" is missing or not
		// boolean, and the code then sends msgJsonError.
		if (200 == responseCode) {
			try {
				String responseString = DataUtils.decodeUtf8(responseBody);
				JSONObject json = new JSONObject(responseString);
				boolean flag = json.getBoolean("result");
				final Message message = new Message();

				// Status is read again at reply time, so it must still match the one used to
				// choose the endpoint. On success, message.what equals the status (1, 2 or 3). On
				// failure, it is msgFailed with the server's "msg" as obj. A status outside 1–3
				// leaves what at 0.
				int orderTaskStatus = orderInfo.getOrderTaskStatus();
				if (orderTaskStatus == statusArrived) {
					if (flag) {

						message.what = 1;
					} else {
						message.obj = json.getString("msg");
						message.what = msgFailed;
					}
				} else if (orderTaskStatus == statusStarted) {
					if (flag) {
						message.what = 2;
						// On a successful start, a non-empty serviceStartTime from the server
						// replaces the locally generated currentTime.
						if (!DataUtils.isEmpty(json
								.optString("serviceStartTime"))) {
							currentTime = json.optString("serviceStartTime");
						}
					} else {
						message.obj = json.getString("msg");
						message.what = msgFailed;
					}
				} else if (orderTaskStatus == statusCompleted) {
					if (flag) {
						message.what = statusCompleted;
						// 设置优惠折扣与消费抵用信息
						JSONObject order = json.getJSONObject("order");
						// optInt yields 0 and optDouble yields NaN for absent discount keys.
						// getJSONObject("order") and getJSONArray("dicts") throw when missing, and
						// then only msgJsonError is sent.
						orderInfo.setCustomerDeductType(order
								.optInt("customerDeductType"));
						orderInfo.setCustomerDeductNumber((float) order
								.optDouble("customerDeductNumber"));
						orderInfo.setOfferDiscount(order
								.optInt("offerDiscount"));

						JSONArray dicts = json.getJSONArray("dicts");
						int len = dicts.length();
						List<String[]> receiveMoneyTypeList = new ArrayList<String[]>(
								len);
						String[] typeNames;
						// Each dict entry becomes a two-element array {dictId, dictName}, kept in
						// server order. For example, two entries give a list of size 2.
						for (int i = 0; i < len; i++) {
							JSONObject object = dicts.getJSONObject(i);
							typeNames = new String[] { object.getString("dictId"),
									object.getString("dictName") };
							receiveMoneyTypeList.add(typeNames);
						}
						orderInfo.setReceiveMoneyTypeList(receiveMoneyTypeList);
					} else {
						message.obj = json.getString("msg");
						message.what = msgFailed;
					}
				}

				// optString returns "" for an absent key, so only non-blank cancel text adds a
				// bundle with the trimmed text and the order id. This is attached to success and
				// failure messages alike.
				String deleteOrderInfo = json.optString("deleteOrderInfo");// 取消订单提示信息
				if (deleteOrderInfo != null
						&& deleteOrderInfo.trim().length() > 0) {
					Bundle bundle = new Bundle();
					bundle.putString("deleteOrderInfo", deleteOrderInfo.trim());
					bundle.putString("orderId", orderInfo.getOrderId());
					message.setData(bundle);
				}
				// Views are not touched here; the outcome goes to resultHandler as a Message.
				resultHandler.sendMessage(message);
			} catch (JSONException e) {
				// Other exceptions, such as a missing "msg" string going through a non-JSON path
				// or a decoding failure, send a bare msgFailed with no obj.
				e.printStackTrace();
				resultHandler.sendEmptyMessage(msgJsonError);
			} catch (Exception e) {
				e.printStackTrace();
				resultHandler.sendEmptyMessage(msgFailed);
			}
		} else {
			Message message = new Message();
			// A non-200 code is passed as the message object under msgResponseError.
			message.what = msgResponseError;
			message.obj = responseCode;
			resultHandler.sendMessage(message);
			// Non-200 codes are also logged with the numeric code.
			Log.e(logTag, "[onResponse()] responseCode: " + responseCode);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_do_set: {

			// This scans the cache for a different order whose status is 2, 3 or 4. The scan is
			// skipped when the cache holds exactly one order. Each iteration that does not break
			// resets order to null, so order is non-null only after a break. For example, with
			// this order at status 1 and another order at status 2, the other order is found and
			// the blocking dialog is shown.
			ExecutingOrderInfoCache executingOrders = ExecutingOrderInfoCache
					.getInstance();
			int count = executingOrders.size();
			OrderInfo order = null;
			if (count != 1) {
				String currentOrderId = orderInfo.getOrderId();
				int status;
				for (int i = 0; i < count; i++) {
					order = executingOrders.getOrder(i);
					if (!order.getOrderId().equals(currentOrderId)) {
						status = order.getOrderTaskStatus();
						if (status == statusStarted || status == statusCompleted
								|| status == 4) {
							break;
						}
					}

					order = null;
				}
			}
			if (order != null) {

				DialogUtils
						.showDialog(
								this,
								getString(R.string.prompt_title),
								"禁止操作当前订单，因为您有正在执行的其他订单（订单编号："
										+ order.getOrderNo()
										+ "），请完成该订单后再操作当前订单。\n\n提示：\n如果您的手机上没有正在执行的订单信息，请‘返回’到订单首页，操作‘手动获取订单信息’菜单项以获取订单信息，然后将其操作完成。",
								getString(R.string.alert_ok), null, null,
								new StartingNoOpDialogListener(this));
			} else {

				// With no conflicting order, the driver must confirm. What happens on OK is left
				// to CompleteOrderConfirmListener.
				DialogUtils.showDialog(this,
						getString(R.string.prompt_title), "确认执行订单操作？",
						getString(R.string.alert_ok),
						getString(R.string.alert_cancel), "",
						new CompleteOrderConfirmListener(this));
			}
			break;

		}
		case R.id.btn_cancel: {

			// Cancelling is not done in the app; the dialog only tells the driver to contact
			// company staff.
			DialogUtils.showDialog(OrderStartingActivity.this,
					getString(R.string.prompt_title), "请联系公司人员取消订单。",
					getString(R.string.alert_ok), null, "",
					new EmptyDialogListener(this));

			break;

		}
		case R.id.btn_call_phone: {
			// An empty customer phone stops here with a message. Otherwise cloud call is offered
			// when useCloudCall parses as true (Boolean.valueOf ignores case) and a cloud number
			// exists. In every other case the raw customer phone is offered for direct dialing.
			if (DataUtils.isEmpty(orderInfo.getCustomerUserPhone())) {
				DialogUtils.showMessage(this,
						R.string.mapview_get_phone_fail);
				break;
			}


			if (!DataUtils.isEmpty(orderInfo.getUseCloudCall())
					&& Boolean.valueOf(orderInfo.getUseCloudCall())
					&& !DataUtils.isEmpty(orderInfo.getCloudCallNumber())) {
				DialogUtils.showDialog(OrderStartingActivity.this,
						getString(R.string.prompt_title), "确定要拨打该用户电话？",
						getString(R.string.alert_ok),
						getString(R.string.alert_cancel), "",
						new CloudCallConfirmListener(this));
			} else {
				DialogUtils.showDialog(OrderStartingActivity.this,
						getString(R.string.prompt_title),
						"确定要拨打电话：" + orderInfo.getCustomerUserPhone(),
						getString(R.string.alert_ok),
						getString(R.string.alert_cancel), "",
						new DialCustomerDialogListener(this));
			}

			break;
		}
		case R.id.btn_to_ruote:
			// 跳转到地图页面

			Intent intent = new Intent(OrderStartingActivity.this,
					DriverMapActivity.class);
			intent.putExtra("route_search_order", orderInfo);

			// Before arrival (status at most 1) or with no target address, the route runs from
			// "我的位置" to the reserved place. After arrival it runs from the reserved place to the
			// target. Each extra is added only when its value is non-empty, so DriverMapActivity
			// can receive a route with no end.
			if (DataUtils.isEmpty(orderInfo.getTargetAddress())
					|| orderInfo.getOrderTaskStatus() <= 1) {
				intent.putExtra("route_start", "我的位置");
				if (!DataUtils.isEmpty(orderInfo.getReservedPlace())) {
					intent.putExtra("route_end", orderInfo.getReservedPlace());
				}
				if (!DataUtils.isEmpty(orderInfo.getReservedPlaceCoordinate())) {
					intent.putExtra("end_coordinate",
							orderInfo.getReservedPlaceCoordinate());
				}
			} else {
				if (!DataUtils.isEmpty(orderInfo.getReservedPlace())) {
					intent.putExtra("route_start", orderInfo.getReservedPlace());
				}
				if (!DataUtils.isEmpty(orderInfo.getReservedPlaceCoordinate())) {
					intent.putExtra("start_coordinate",
							orderInfo.getReservedPlaceCoordinate());
				}
				if (!DataUtils.isEmpty(orderInfo.getTargetAddress())) {
					intent.putExtra("route_end", orderInfo.getTargetAddress());
				}
				if (!DataUtils.isEmpty(orderInfo.getTargetAddressCoordinate())) {
					intent.putExtra("end_coordinate",
							orderInfo.getTargetAddressCoordinate());
				}

			}
			startActivity(intent);
			break;
		case R.id.btn_call_from_company_phone:
			// 拨打订单来源公司的电话

			String companyTelephone;
			// The order's company service phone wins; the app config's company phone is the
			// fallback, and an empty result shows a message instead of dialing.
			if (DataUtils.isEmpty(orderInfo.getFromCompanyServicePhone())) {
				companyTelephone = app.getAppConfig()
						.getCompanyTelephone();
			} else {
				companyTelephone = orderInfo.getFromCompanyServicePhone();
			}
			if (DataUtils.isEmpty(companyTelephone)) {
				DialogUtils.showMessage(OrderStartingActivity.this,
						"无法获取到电话号码");
			} else {
				DialogUtils.showDialog(OrderStartingActivity.this,
						getString(R.string.prompt_title), "确定要拨打电话："
								+ companyTelephone,
						getString(R.string.alert_ok),
						getString(R.string.alert_cancel), "",
						new DialPhoneDialogListener(OrderStartingActivity.this,
								companyTelephone));
			}
			break;


		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.order_starting);
		super.onCreate(savedInstanceState);


		Intent intent = getIntent();
		if (intent != null) {
			// Lookup by order id comes first. The index is used only when that lookup finds
			// nothing and the index lies within the cache size, so the default of -1 never
			// matches.
			int orderIndex = intent.getIntExtra(
					"bundle_key_orderinfo_index", -1);
			String orderId = intent
					.getStringExtra("bundle_key_orderinfo_OrderId");
			callerClassName = intent.getStringExtra("bundle_key_from_where");
			orderInfo = ExecutingOrderInfoCache.getInstance().getOrderById(
					orderId);
			if (orderInfo == null && orderIndex >= 0
					&& orderIndex < ExecutingOrderInfoCache.getInstance().size()) {
				orderInfo = ExecutingOrderInfoCache.getInstance().getOrder(
						orderIndex);
			}
		}
		// With no order, only a dialog is shown. No views are bound, showOrder is not called and
		// orderChangeListener stays null, so onResume sets a null listener.
		if (orderInfo == null) {
			DialogUtils
					.showDialog(
							OrderStartingActivity.this,
							"提示",
							"不存在的订单。\n\n可能的原因：\n  . 订单已核准取消；\n  . 参数不正确；\n  . 其他未知原因。\n\n提示：确定后离开此界面。",
							"确定", null, null, new FinishActivityDialogListener(
									this));
		} else {

			titleText = (TextView) findViewById(R.id.tv_title);
			backButton = (Button) findViewById(R.id.btn_back);
			// This is a separate phone button from btn_call_phone. Its clicks go to
			// CallCompanyClickListener instead of onClick.
			phoneButton = (Button) findViewById(R.id.btn_phone);

			// 设置电话按钮点击处理
			phoneButton.setOnClickListener(new CallCompanyClickListener(this));

			titleText.setText(R.string.title_starting_order);

			orderNoText = (TextView) findViewById(R.id.tv_order_no);
			payTypeText = (TextView) findViewById(R.id.tv_pay_type);
			companyText = (TextView) findViewById(R.id.tv_user_gongsi);
			userNameText = (TextView) findViewById(R.id.tv_user_name);

			leaveAreaText = (TextView) findViewById(R.id.tv_leave_area);
			arriveAreaText = (TextView) findViewById(R.id.tv_arrive_area);
			wayAreaText = (TextView) findViewById(R.id.tv_way_area);
			routeKmText = (TextView) findViewById(R.id.tv_route_kil);
			forecastText = (TextView) findViewById(R.id.tv_forecast);
			remarkText = (TextView) findViewById(R.id.tv_remark);
			orderStatusText = (TextView) findViewById(R.id.tv_order_status);
			callPhoneButton = (Button) findViewById(R.id.btn_call_phone);
			carNumText = (TextView) findViewById(R.id.tv_car_num);
			carTypeText = (TextView) findViewById(R.id.tv_car_type);

			receiveTimeText = (TextView) findViewById(R.id.tv_receive_time);
			arriveTimeText = (TextView) findViewById(R.id.tv_arrive_time);
			serviceStartTimeText = (TextView) findViewById(R.id.tv_service_start_time);
			serviceEndTimeText = (TextView) findViewById(R.id.tv_service_end_time);
			// 年，月，日，星期
			yearText = (TextView) findViewById(R.id.txt_time_year);
			dateText = (TextView) findViewById(R.id.txt_time_date);
			weekText = (TextView) findViewById(R.id.txt_time_moon_week);

			// 订单执行状态
			arriveStartLayout = (LinearLayout) findViewById(R.id.ll_arrive_start);
			arriveLeaveLayout = (LinearLayout) findViewById(R.id.ll_arrive_leave_view);
			userRemarkText = (TextView) findViewById(R.id.tv_userRemark);
			titleCorecastText = (TextView) findViewById(R.id.tv_title_corecast);

			orderFormLayout = this.findViewById(R.id.ll_order_form);
			orderFormText = (TextView) this.findViewById(R.id.tv_order_form);

			this.driverCompensationLayout = this
					.findViewById(R.id.ll_driver_compensation_money);
			this.driverAdditionalCompensationLayout = this
					.findViewById(R.id.ll_driver_additional_compensation_money);

			this.driverCompensationText = (TextView) this
					.findViewById(R.id.tv_driver_compensation_money);
			this.driverAdditionalCompensationText = (TextView) this
					.findViewById(R.id.tv_driver_additional_compensation_money);

			operateButton = (Button) findViewById(R.id.btn_do_set);
			cancelButton = (Button) findViewById(R.id.btn_cancel);

			//=========备注电话号码显示==========
			CharSequence text = remarkText.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) remarkText.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();
				for (URLSpan url : urls) {
					style.setSpan(new PhoneClickSpan(this, url.getURL()), sp
							.getSpanStart(url), sp.getSpanEnd(url),
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				remarkText.setText(style);
			}
			// showOrder runs after all views are bound but before click listeners are set. If it
			// finishes the activity for status 3, the listeners are still attached to the
			// finishing screen.
			showOrder();

			backButton.setOnClickListener(this);
			operateButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			callPhoneButton.setOnClickListener(this);
			this.findViewById(R.id.btn_to_ruote).setOnClickListener(this);
			this.findViewById(R.id.btn_call_from_company_phone)
					.setOnClickListener(this);
			// 消息变化 广播
			orderChangeListener = new OrderStatusCallback(this);
			super.registerNetworkReceiver();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and consumes the key, so the superclass never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// While paused the cache's single listener is cleared and the orders are saved;
		// onResume puts orderChangeListener back.
		ExecutingOrderInfoCache.getInstance().setListener(null);
		ExecutingOrderInfoCache.getInstance().save(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		ExecutingOrderInfoCache.getInstance().setListener(orderChangeListener);
	}
}
