/*
 * Shows one order that a driver is serving, lets the driver edit its route, time, price and car
 * fields, and sends it to the server. onCreate finds the order in ExecutingOrderInfoCache, by id
 * first and by list index second, looks up every view and calls bindOrder to fill them from the
 * OrderInfo. A single onClick routes taps by view id: numeric fields open a dialog of four digit
 * wheels, and submit runs collectFormData before asking for confirmation. onPause copies the form
 * back into the same OrderInfo and saves the cache, so edits outlive the screen; onResume
 * registers the order listener and starts WaitMoneyLoadThread. Package-private fields and static
 * helpers that take the activity let the listener, callback and handler objects, each built with
 * this, reach its state.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.BaseActivity;
import com.telbetro.mobile.haodaijia.dds.broadcast.CallDeleteLocalOrderInfoReceiver;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.telbetro.mobile.haodaijia.dds.util.store.StoreCleaner;
import com.telbetro.mobile.haodaijia.dds.util.store.StoreProvider;
import com.telbetro.mobile.haodaijia.dds.widget.wheel.NumericWheelAdapter;
import com.telbetro.mobile.haodaijia.dds.widget.wheel.OnWheelChangedListener;
import com.telbetro.mobile.haodaijia.dds.widget.wheel.WheelChangeListener;
import com.telbetro.mobile.haodaijia.dds.widget.wheel.WheelView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every tappable control is registered with this activity as its listener, so onClick tells them
 * apart only by view id.
 */
public class OrderSubmitActivity extends BaseActivity
    implements View.OnClickListener {

	/** 状态、时间布局 **/
	private TextView orderNoView;
	/**
	 * Package-private, as are the other fields with no modifier, so the static helpers below can
	 * reach it through the activity argument.
	 */
	TextView orderStatusView;
	private TextView receiveTimeView;
	private TextView arriveTimeView;
	private TextView serviceStartTimeView;
	private TextView serviceEndTimeView;

	private TextView companyNameView;
	private TextView userNameView;
	private EditText leaveAreaInput;
	EditText arriveAreaInput;
	private EditText tableOrderNoInput;
    private EditText supplyNoInput;
    private TextView dictTypeView;
    private TextView offerDiscountView;
	private Button carTypeButton;
	private EditText carNumberInput;

	private ImageButton timeExpandButton;
	private LinearLayout timeClickLayout;
	private LinearLayout statusTimeLayout;
	private TextView yearView;
	private TextView dateView;
	private TextView weekView;
	private RelativeLayout userLayout;
	private ImageButton userExpandButton;

	/** 路程信息布局 **/
	Button kilometerButton;
	Button waitTimeButton;
	private TextView usedTimeView;
	private EditText wayInput;
	private EditText memoInput;
	private EditText memoAddInput;
	private EditText userMemoInput;

	/** 价格布局 **/
	Button basisPriceButton;
	Button waitPriceButton;
	Button favoPriceButton;
	TextView priceCountView;

	/** 操作布局 **/
	private Button callPhoneButton;
	private Button submitButton;
	private Button cancelButton;

	private Button backButton;

	private Button uploadButton;

	private TextView titleView;

	/**
	 * Set by showProgress and cancelled by dismissProgress; each showProgress replaces it, so only
	 * the most recent dialog can be cancelled through it.
	 */
	ProgressDialog waitDialog;
	/**
	 * Taken from ExecutingOrderInfoCache in onCreate; bindOrder reads it and collectFormData and
	 * onPause write the form back into it before saving the cache.
	 */
	OrderInfo orderInfo;	// 带入进来的订单

    /**
     * 累加路线上相邻各点之间的距离
     */
    static double sumRouteDistance(List list) {
        // Sums the distances between consecutive points in list order. An empty or one-point list
        // gives 0, and for points A, B and C the result is d(A,B) + d(B,C). Each element must be a
        // GeoPoint or the cast throws ClassCastException.
        double distance = 0.0;
        GeoPoint previous = null;
        for (int i = 0; i < list.size(); i++) {
            GeoPoint current = (GeoPoint) list.get(i);
            // The first point has no predecessor, so it only seeds previous. Coordinates are
            // stored as integer micro-degrees, and dividing by 1e6 turns them into the degrees
            // that distanceMeters takes.
            if (i != 0) {
                distance = ManagerUtil.distanceMeters(previous.getLatitudeE6() / 1e6,
                        previous.getLongitudeE6() / 1e6, current.getLatitudeE6() / 1e6,
                        current.getLongitudeE6() / 1e6) + distance;
            }
            previous = current;
        }
        return distance;
    }

	/**
	 * Returns "" for null or blank input; otherwise trims it and keeps at most 19 characters, the
	 * length of a yyyy-MM-dd HH:mm:ss value, so a 21-character string loses its last two
	 * characters.
	 */
	private static String trimDateText(String s) {
	    String day = "";

	    if (s == null || s.trim().length() == 0) {
            return day;
        }

	    day = s.trim();
        if (day.length() > 19)
            day = day.substring(0, 19);

        return day;
	}

    /**
     * 从 OrderInfo，设置到各控件中去（设置到屏幕）
     */
    final void bindOrder() {
    	// Fills every view from orderInfo and derives the distance, times and prices. It needs all
    	// view fields from onCreate to be set already, and it may start a trace request whose
    	// reply is handled by RouteDistanceCallback.
    	orderNoView.setText(orderInfo.getOrderNo());
    	receiveTimeView.setText(trimDateText(orderInfo.getReceiveTime()));
    	arriveTimeView.setText(trimDateText(orderInfo.getArriveTime()));
    	serviceStartTimeView.setText(trimDateText(orderInfo.getServiceStartTime()));
    	serviceEndTimeView.setText(trimDateText(orderInfo.getServiceEndTime()));

    	companyNameView.setText(DataUtils.isEmpty(orderInfo.getCustomerName()) ? "无" : orderInfo.getCustomerName());
    	userNameView.setText(DataUtils.isEmpty(orderInfo.getCustomerUserName()) ? "无" :  orderInfo.getCustomerUserName());
    	leaveAreaInput.setText(nullToEmpty(orderInfo.getReservedPlace()));

    	dictTypeView.setText(orderInfo.getReceiveMoneyTypeName());
    	String discountText;
    	// getOfferDiscount must not be null. A value of 100 means no discount. Any other value is
    	// shown with every '0' character removed and 折 appended, so 80 becomes 8折 and 85 becomes
    	// 85折.
    	if(orderInfo.getOfferDiscount().intValue() == 100){
    	    discountText = "无折扣";
    	} else {
    	    String offDis = String.valueOf(orderInfo.getOfferDiscount());
    	    offDis = offDis.replaceAll("0", "");
            discountText = offDis + "折";
    	}
        offerDiscountView.setText(discountText);

    	// 如果行驶距离为0，则向服务端请求行驶路线
    	int kme = orderInfo.getDisByMap() / 1000;
    	if (kme <= 0) {
    	    String applicationUrl = ((DdsApplication) getApplicationContext()).getAppConfig().getApplicationUrl();
            StringBuffer sb = new StringBuffer(applicationUrl);
            sb.append("/m/order/trace");

            sb.append("?imei=").append(ManagerUtil.getDeviceImei(this));
            sb.append("&orderId=").append(orderInfo.getOrderId());

            // The request carries the session, needs authentication and skips the cache, so each
            // call reaches the server.
            HttpRequest traceRequest = new SessionHttpHandler(this);
            traceRequest.open(sb.toString(), HttpMethod.GET);
            traceRequest.setCachePolicy(CachePolicy.NOCACHE);

            traceRequest.setAuthRequired(true);
            traceRequest.setCallback(new RouteDistanceCallback(this));
            traceRequest.send();

    	    kilometerButton.setText("0");
    	} else {
    	    kilometerButton.setText(String.valueOf(kme));
    	}

        try {
            Date rt = null;
            String reservedTime = orderInfo.getReservedTime();
            // A value must be longer than 15 characters, enough for the 16-character yyyy-MM-dd
            // HH:mm pattern, before it is parsed. Shorter or null values leave the Date null, and
            // every calculation that needs it is then skipped.
            if (reservedTime != null && reservedTime.trim().length() > 15) {
                rt = DataUtils.parseDate("yyyy-MM-dd HH:mm", reservedTime);
            }

            Date st = null;
            String serviceStartTime = orderInfo.getServiceStartTime();
            if (serviceStartTime != null && serviceStartTime.trim().length() > 15) {
                st = DataUtils.parseDate("yyyy-MM-dd HH:mm", serviceStartTime);
            }

            Date et = null;
            String serviceEndTime = orderInfo.getServiceEndTime();
            if (serviceEndTime != null && serviceEndTime.trim().length() > 15) {
                et = DataUtils.parseDate("yyyy-MM-dd HH:mm", serviceEndTime);
            }

            Date at = null;
            String arriveTime = orderInfo.getArriveTime();
            if (arriveTime != null && arriveTime.trim().length() > 15) {
                at = DataUtils.parseDate("yyyy-MM-dd HH:mm", arriveTime);
            }

            // 电调系统已经计算出等待时间
            int wt = 0;
            // A wait time sent with the order takes priority. A non-numeric value is swallowed and
            // leaves wt at 0, which falls through to computing it from the timestamps.
            if(!DataUtils.isEmpty(orderInfo.getPhoneWaitTime())){
                try{
                    wt = Integer.parseInt(orderInfo.getPhoneWaitTime());
                }catch(Exception e){}
            }
            // The fallback counts whole minutes from the reserved time or from the arrival time,
            // chosen by the start-wait flag, up to the service start. For example, a reservation
            // at 10:00 and a start at 10:25 give 25; if either time is missing, wt stays 0.
            if(wt == 0){
                /*等待时间START*/
                if (orderInfo.getStartWaitTimeFlag() == OrderInfo.START_WAIT_TIME_FLAG_RECEIVETIME) {
                    if (st != null && rt != null) {
                        wt = (int) ((st.getTime() - rt.getTime()) / 1000 / 60);
                    }
                } else {
                    if (st != null && at != null) {
                        wt = (int) ((st.getTime() - at.getTime()) / 1000 / 60);
                    }
                }
            }
            /* 防止出现负数 */
            wt = wt < 0 ? 0 : wt;

            // Service duration in whole minutes from start to end. It stays 0 when either end is
            // missing, and a negative difference is also clamped to 0.
            int usedMinutes = 0;
            if (st != null && et != null) {
                usedMinutes = (int) ((et.getTime() - st.getTime()) / 1000 / 60);
                // 防止出现负数
                usedMinutes = usedMinutes < 0 ? 0 : usedMinutes;
            }
            waitTimeButton.setText(String.valueOf(wt));
            usedTimeView.setText(String.valueOf(usedMinutes));
        } catch (Exception e) {
            e.printStackTrace();
            waitTimeButton.setText("0");
            usedTimeView.setText("0");
        }

        wayInput.setText(nullToEmpty(orderInfo.getWay()));
        memoInput.setText(nullToEmpty(orderInfo.getMemoInfo()));
        userMemoInput.setText(nullToEmpty(orderInfo.getUserMemoInfo()));
        carNumberInput.setText(nullToEmpty(orderInfo.getCarNumber()));
        carTypeButton.setText(nullToEmpty(orderInfo.getCarType()));

        // Empty amounts count as 0. These parses are outside any try, so a non-numeric amount
        // throws NumberFormatException out of bindOrder.
        double cardMoney = DataUtils.isEmpty(orderInfo.getCardMoney()) ? 0 : Double.parseDouble(orderInfo.getCardMoney());
        double waitMoney = DataUtils.isEmpty(orderInfo.getWaitMoney()) ? 0 : Double.parseDouble(orderInfo.getWaitMoney());
        double reservedMoney = DataUtils.isEmpty(orderInfo.getReservedMoney()) ? 0: Double.parseDouble(orderInfo.getReservedMoney());
        // 服务费
        if(cardMoney == 0) {
            cardMoney = reservedMoney;
        }
        if (cardMoney > 0) {
        	basisPriceButton.setEnabled(false);
        } else {
        	cardMoney = DataUtils.isEmpty(orderInfo.getPhoneCardMoney()) ? 0 : Double.parseDouble(orderInfo.getPhoneCardMoney());
        }

        // 优惠金额
        double discountMoney = (cardMoney - ((float) cardMoney * orderInfo.getOfferDiscount().intValue() / 100.0F));
        basisPriceButton.setText("￥" + cardMoney);
        waitPriceButton.setText("￥" + waitMoney);
        favoPriceButton.setText("￥" + (int) discountMoney);

        if (cardMoney == 0) {
            cardMoney = reservedMoney;
        }

        // 实收费用
        double realMoney = cardMoney + waitMoney - discountMoney;
        priceCountView.setText("￥" + realMoney);

        /* 预约时间 */
        String time = orderInfo.getReservedTime();
        // ReservedTimeParser splits the reserved time into the three header texts for year, time
        // of day, and month/day/week.
        String year = ReservedTimeParser.parseYear(time);
        String date = ReservedTimeParser.parseTime(time);
        String moonWeek = ReservedTimeParser.parseMonthDayWeek(time);
        yearView.setText(year);
        dateView.setText(date);
        weekView.setText(moonWeek);

        String moreInfo = OrderMainActivity.describeOrderStatus(orderInfo);
        // Task status 5, or any apply-cancel state other than normal, hides the bottom operation
        // bar and pops up the status description, so the order cannot be submitted from here.
        if (orderInfo.getOrderTaskStatus() == 5 ||
            orderInfo.getApplyCancelTaskStatus() != OrderInfo.Apply_Cancel_Task_Status_Normal.intValue()) {
            this.findViewById(R.id.ll_bottom_operate).setVisibility(View.GONE);
            DialogUtils.showMessage(this, moreInfo);
        }

        orderStatusView.setText(moreInfo);
        // The source-company row appears only when a name exists, while both compensation rows are
        // always shown and default to 0元.
        if (!DataUtils.isEmpty(orderInfo.getFromCompanyName())) {
            orderFormLayout.setVisibility(View.VISIBLE);
            orderFormView.setText(orderInfo.getFromCompanyName());
        }
        driverCompensationLayout.setVisibility(View.VISIBLE);
        driverCompensationView.setText(DataUtils.isEmpty(orderInfo.getDriverCompensationMoney()) ? "0元" : orderInfo.getDriverCompensationMoney() + "元");
        driverAdditionalCompensationLayout.setVisibility(View.VISIBLE);
        driverAdditionalCompensationView.setText(DataUtils.isEmpty(orderInfo.getDriverAdditionalCompensationMoney()) ? "0元" : orderInfo.getDriverAdditionalCompensationMoney() + "元");
    }

	/**
	 * 按位拆分数值，设置到各滚轮上
	 */
    private void setWheelNumber(int pric) {
        // Splits the value into decimal digits, least significant first. For 305: 305%10=5 is
        // added, 30%10=0 is added because the quotient 30 is not below 10, 3 is added, then the
        // quotient 0 stops the loop. That gives [5,0,3] and count 3.
        List<Integer> list = new ArrayList<Integer>();
        int count = 0;
        int digit;
        do {
            // Zero would stop the loop at once with no digits, so it is stored as a single 0 digit
            // and count becomes 1.
            if (pric == 0) {
                list.add(pric);// 个位
                count++;
                break;
            }
            int quotient = pric / (int) Math.pow(10, count);// 整除最高位--个位增大
            digit = quotient % 10;// 按位求余
            // A zero digit whose quotient is below 10 means the digits are used up; -1 marks the
            // end and ends the loop without adding to the list.
            if (digit == 0 && quotient < 10) {
                digit = -1;
            } else {
                list.add(digit);
                count++;
            }
        } while (digit != -1);

        // The wheels must have their adapters from initWheel before setCurrentItem. Each dialog
        // has fresh wheel views, so the listeners are added once per wheel instance.
        initWheel(wheelThousands);
        initWheel(wheelHundreds);
        initWheel(wheelTens);
        initWheel(wheelOnes);
        // The digit count picks which wheels get the list entries, and the leading wheels are
        // zeroed; 305 shows as 0,3,0,5. A value with five or more digits matches no branch and
        // leaves the wheels at their initial items.
        if (count == 4) {
            wheelThousands.setCurrentItem(list.get(3));
            wheelHundreds.setCurrentItem(list.get(2));
            wheelTens.setCurrentItem(list.get(1));
            wheelOnes.setCurrentItem(list.get(0));
        }
        if (count == 3) {
            wheelThousands.setCurrentItem(0);
            wheelHundreds.setCurrentItem(list.get(2));
            wheelTens.setCurrentItem(list.get(1));
            wheelOnes.setCurrentItem(list.get(0));
        }
        if (count == 2) {
            wheelThousands.setCurrentItem(0);
            wheelHundreds.setCurrentItem(0);
            wheelTens.setCurrentItem(list.get(1));
            wheelOnes.setCurrentItem(list.get(0));
        }
        if (count == 1) {
            wheelThousands.setCurrentItem(0);
            wheelHundreds.setCurrentItem(0);
            wheelTens.setCurrentItem(0);
            wheelOnes.setCurrentItem(list.get(0));
        }
    }

	/**
	 * 初始化对话框输入数字滚动
	 */
	AlertDialog passwordDialog;
	private final String logTag = "SubmitOrderActivity";

	/**
	 * Builds a new dialog on each call and loads passw_layout into it after show(). The wheel
	 * fields then point at that dialog's views, which setWheelNumber seeds with num. The confirm
	 * listener gets the id of the tapped button, so one dialog serves every numeric field.
	 */
	private void showPriceDialog(int num,int id) {
		passwordDialog = new AlertDialog.Builder(this).create();
		passwordDialog.show();
		passwordDialog.setContentView(R.layout.passw_layout);
		passwordDialog.findViewById(R.id.passw_dialog_confirm)
				.setOnClickListener(new PriceEditClickListener(this, id));
		passwordDialog.findViewById(R.id.passw_dialog_cancel)
				.setOnClickListener(new CancelDialogClickListener(this));
		wheelThousands = findWheel(R.id.wv_num_1);
		wheelHundreds = findWheel(R.id.wv_num_2);
		wheelTens = findWheel(R.id.wv_num_3);
		wheelOnes = findWheel(R.id.wv_num_4);
		wheelThousands.visibleItems = 24;
		wheelHundreds.visibleItems = 24;
		wheelTens.visibleItems = 24;
		wheelOnes.visibleItems = 24;
		setWheelNumber(num);
		passwordDialog.show();
	}

    /**
     * 取消进度对话框
     */
    static void dismissProgress(OrderSubmitActivity activity) {
        // The null check covers the case where no progress dialog has been shown yet.
        if (activity.waitDialog != null) {
            activity.waitDialog.cancel();
        }
    }

    /**
     * 记录申请取消状态，并在指定时间后触发删除本地订单的广播
     */
    static void applyCancelOrder(OrderSubmitActivity activity, long delay) {
        // Hides the operations, marks the order as cancel-requested with the delay and the request
        // time, and saves the cache before scheduling the alarm, so the saved order already
        // carries the state. The delay is in milliseconds because it is added to
        // currentTimeMillis.
        activity.findViewById(R.id.ll_bottom_operate).setVisibility(View.GONE);
        long now = System.currentTimeMillis();
        activity.orderInfo.setApplyCancelTaskStatus(OrderInfo.Apply_Cancel_Task_Status_Apply);
        activity.orderInfo.setTimeForAutoAllowedCancelOrder(delay);
        activity.orderInfo.setApplyCancelTaskMillisecond(now);
        ExecutingOrderInfoCache.getInstance().save(activity);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, CallDeleteLocalOrderInfoReceiver.class);
        intent.setAction("com.dds.action.delete.order");
        // RTC_WAKEUP fires at wall-clock time now + delay even if the device sleeps. With request
        // code 0 and no flags, a later call with an equal intent reuses the same PendingIntent,
        // and set then replaces the earlier alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, now + delay, PendingIntent.getBroadcast(activity, 0, intent, 0));
        // Read after the status fields were changed, so the text and the message describe the
        // apply-cancel state.
        String status = OrderMainActivity.describeOrderStatus(activity.orderInfo);
        activity.orderStatusView.setText(status);
        DialogUtils.showMessage(activity, status);
    }

    /**
     * 显示失败信息；需要删除订单信息时，确认后交给监听处理
     */
    static void showOperationFailure(OrderSubmitActivity activity, Message message) {
        // An empty message object falls back to a generic "operation failed, try later" text. A
        // data bundle with deleteOrderInfo set to the string "true" shows a confirm dialog that
        // hands the orderId to SubmitDeleteOrderDialogListener; any other bundle gives a plain
        // message.
        String msg;
        if (DataUtils.isEmpty(message.obj)) {
            msg = "操作失败，请稍后重试。";
        } else {
            msg = message.obj.toString();
        }
        boolean showPlain = true;
        Bundle data = message.getData();
        if (data != null && "true".equals(data.getString("deleteOrderInfo"))) {
            String orderId = data.getString("orderId");
            DialogUtils.showDialog(activity, "提示", msg, "确定", null, null,
                    new SubmitDeleteOrderDialogListener(activity, orderId));
            showPlain = false;
        }
        if (showPlain) {
            DialogUtils.showMessage(activity, msg);
        }
    }

    /**
     * Note the crossing: the scrolling listener slot gets wheelChangeListener, a
     * WheelScrollListener, and the changing listener slot gets wheelScrollListener, a
     * WheelChangedNoopListener.
     */
    private void initWheel(WheelView numWheel) {
        numWheel.setAdapter(new NumericWheelAdapter((byte) 0));
        numWheel.addScrollingListener(wheelChangeListener);
        numWheel.addChangingListener(wheelScrollListener);
        numWheel.setCyclic(true);
        numWheel.setInterpolator(new AnticipateOvershootInterpolator());
    }

    /**
     * Searches the price dialog, not the activity layout, so it only works after showPriceDialog
     * has set the dialog's content view.
     */
    private WheelView findWheel(int id) {
        return (WheelView) passwordDialog.findViewById(id);
    }

	private static String nullToEmpty(String s) {
		return DataUtils.isEmpty(s) ? "" : s;
	}

    /**
     * 订单完成：移除缓存中的订单并关闭界面
     */
    static void completeOrder(OrderSubmitActivity activity) {
        // Removes the order from the cache before saving it, so the stored list no longer holds
        // it. The store is cleared and the screen closed after that.
        DialogUtils.showMessage(activity, "订单已顺利完成。");
        ExecutingOrderInfoCache.getInstance().remove(activity.orderInfo.getOrderId());
        ExecutingOrderInfoCache.getInstance().save(activity);
        StoreCleaner.clear(StoreProvider.get(activity));
        activity.finish();
    }

    /**
     * 显示失败信息；需要删除订单信息时，确认后交给监听处理
     */
    static void showRequestFailure(OrderSubmitActivity activity, Message message) {
        // Same message and bundle handling as showOperationFailure; the only difference is that
        // confirmation is passed to CancelOrderDialogListener with the orderId.
        String msg;
        if (DataUtils.isEmpty(message.obj)) {
            msg = "操作失败，请稍后重试。";
        } else {
            msg = message.obj.toString();
        }
        boolean showPlain = true;
        Bundle data = message.getData();
        if (data != null && "true".equals(data.getString("deleteOrderInfo"))) {
            String orderId = data.getString("orderId");
            DialogUtils.showDialog(activity, "提示", msg, "确定", null, null,
                    new CancelOrderDialogListener(activity, orderId));
            showPlain = false;
        }
        if (showPlain) {
            DialogUtils.showMessage(activity, msg);
        }
    }

	/**
	 * Returns true only when start and end are non-blank and the shown total parses to more than
	 * 0. On the first failure it shows a message and focuses that field. On success it copies the
	 * form into orderInfo and saves the cache, so the edits persist even if the confirmation is
	 * declined.
	 */
	private boolean collectFormData() {
		boolean result = false;

		// !!!调整顺序：改变order的字段值
		if (DataUtils.isEmpty(DataUtils.trim(leaveAreaInput.getText().toString()))) {
			DialogUtils.showMessage(this, "请输入起点信息");
			leaveAreaInput.requestFocus();
		} else if (DataUtils.isEmpty(DataUtils.trim(arriveAreaInput.getText().toString()))) {
			DialogUtils.showMessage(this, "请输入终点信息");
			arriveAreaInput.requestFocus();
		} else {

		    double realPrice = 0;
		    try {
		        // The total is read back from its own view with the ￥ sign stripped. Unparsable
		        // text leaves 0, which the next check rejects.
		        realPrice = Double.parseDouble(priceCountView.getText().toString().replace("￥", ""));
	        } catch (NumberFormatException e) {
	            // ignore.
	        }
		    
			if (realPrice <= 0) {
				DialogUtils.showMessage(this, "请检查服务费金额。");
				basisPriceButton.requestFocus();
			} else {
				// 字段 0
				orderInfo.setCardMoney(basisPriceButton.getText().toString().replaceAll("￥", ""));

				// 字段 1
				orderInfo.setWaitMoney(waitPriceButton.getText().toString().replaceAll("￥", ""));
				// 字段 2
				orderInfo.setDiscountMoney(favoPriceButton.getText().toString().replaceAll("￥", ""));

				// 字段 3
				orderInfo.setRealMoney(priceCountView.getText().toString().replace("￥", ""));

				// 字段 4
				orderInfo.setReservedPlace(leaveAreaInput.getText().toString());

				// 字段 5
				orderInfo.setTargetAddress(arriveAreaInput.getText().toString());

				// 字段 6
				orderInfo.setKilometerNumber(kilometerButton.getText().toString());

				// 字段 7
				orderInfo.setWaitTime(waitTimeButton.getText().toString());

				// 字段 8
				orderInfo.setUseTime(usedTimeView.getText().toString());

				// 字段 9
				orderInfo.setCarType(nullToEmpty(carTypeButton.getText().toString()));

				// 字段 10
				orderInfo.setCarNumber(nullToEmpty(carNumberInput.getText().toString()));

				// 字段 11
                orderInfo.setWay(nullToEmpty(wayInput.getText().toString()));

				// !!! 如果在这里改变了字段值，也需要更新 onPause 中的代码
				orderInfo.setMemoInfo(nullToEmpty(memoInput.getText().toString() + memoAddInput.getText().toString()));

				// The memo and the added memo above are joined with no separator, while the table
				// order and supply numbers are trimmed.
				orderInfo.setTableOrderNo(DataUtils.trim(tableOrderNoInput.getText().toString()));
                orderInfo.setSupplyMoney(DataUtils.trim(supplyNoInput.getText().toString()));

				ExecutingOrderInfoCache.getInstance().save(OrderSubmitActivity.this);

				result = true;
			}
		}

		return result;
	}

    /**
     * Creates a new spinner dialog on each call and replaces waitDialog, which dismissProgress
     * later cancels.
     */
    final void showProgress(String info) {
        waitDialog = new ProgressDialog(this);
        waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitDialog.setTitle("请稍等");
        waitDialog.setMessage(info);
        waitDialog.show();
    }

    /**
     * 向服务端提交订单数据
     */
    static void submitOrder(OrderSubmitActivity activity) {
        // Posts the orderInfo fields as collectFormData last wrote them, so that method must have
        // succeeded first. The request is stored in the shared request field, which the geocode
        // lookup also overwrites, and the reply goes to SubmitResponseCallback.
        activity.showProgress("正在提交数据...");
        String applicationUrl = ((DdsApplication) activity.getApplicationContext()).getAppConfig().getApplicationUrl();
        StringBuffer sb = new StringBuffer(applicationUrl).append("/m/order/submit");
        activity.request = new SessionHttpHandler(activity);
        activity.request.open(sb.toString(), HttpMethod.POST);
        activity.request.setCachePolicy(CachePolicy.NOCACHE);
        activity.request.setAuthRequired(true);
        activity.request.addParameter("imei", ManagerUtil.getDeviceImei(activity));
        activity.request.addParameter("orderId", activity.orderInfo.getOrderId());
        activity.request.addParameter("reservedPlace", activity.orderInfo.getReservedPlace());
        activity.request.addParameter("targetAddress", activity.orderInfo.getTargetAddress());
        activity.request.addParameter("kilometerNumber", activity.orderInfo.getKilometerNumber());
        activity.request.addParameter("memoInfo", activity.orderInfo.getMemoInfo());
        activity.request.addParameter("receiveMoneyTypeId", activity.orderInfo.getReceiveMoneyTypeId());
        activity.request.addParameter("receiveMoneyTypeName", activity.orderInfo.getReceiveMoneyTypeName());
        activity.request.addParameter("cardMoney", activity.orderInfo.getCardMoney());
        activity.request.addParameter("waitMoney", activity.orderInfo.getWaitMoney());
        activity.request.addParameter("discountMoney", activity.orderInfo.getDiscountMoney());
        activity.request.addParameter("realMoney", activity.orderInfo.getRealMoney());
        activity.request.addParameter("way", activity.orderInfo.getWay());
        activity.request.addParameter("carType", activity.orderInfo.getCarType());
        activity.request.addParameter("carNumber", activity.orderInfo.getCarNumber());
        activity.request.addParameter("useTime", activity.orderInfo.getUseTime());
        activity.request.addParameter("waitTime", activity.orderInfo.getWaitTime());
        activity.request.addParameter("tableOrderNo", DataUtils.trim(activity.orderInfo.getTableOrderNo()));
        activity.request.addParameter("supplyMoney", DataUtils.trim(activity.orderInfo.getSupplyMoney()));
        // The map distance is divided by 1000 and formatted with "#.00": 12340 becomes "12.34",
        // but 500 becomes ".50" because # drops the leading zero. A zero distance is sent as "0".
        float disByMap = activity.orderInfo.getDisByMap();
        DecimalFormat format = new DecimalFormat("#.00");
        if (disByMap != 0.0F) {
            activity.request.addParameter("phoneKilometerNumber", format.format(disByMap / 1000.0));
        } else {
            activity.request.addParameter("phoneKilometerNumber", String.valueOf(0));
        }
        activity.request.addParameter("phoneRealMoney", DataUtils.trim(activity.orderInfo.getPhoneRealMoney()));
        activity.request.addParameter("phoneWaitTime", DataUtils.trim(activity.orderInfo.getPhoneWaitTime()));
        activity.request.addParameter("phoneWaitMoney", DataUtils.trim(activity.orderInfo.getPhoneWaitMoney()));
        activity.request.addParameter("phoneCardMoney", DataUtils.trim(activity.orderInfo.getPhoneCardMoney()));
        activity.request.setCallback(new SubmitResponseCallback(activity));
        activity.request.send();
    }

    /**
	 * OnWheelChangedListener 支持者
	 */
	OnWheelChangedListener wheelScrollListener = new WheelChangedNoopListener(
			this);

	/**
	 * Null until the first price dialog opens; each showPriceDialog rebinds them to the new
	 * dialog's wheels.
	 */
	WheelView wheelThousands;
	WheelView wheelHundreds;
	WheelView wheelTens;
	WheelView wheelOnes;
	/**
	 * OnWheelChangedListener 支持者 事件
	 */
	private WheelChangeListener wheelChangeListener = new WheelScrollListener(
			this);

	/**
	 * The car type is applied only when the result code equals the number also used as the request
	 * code when starting the chooser. The 1209 branch updates only the non-empty fields it
	 * receives. Prices are parsed as doubles and shown with ￥, so "50" displays as ￥50.0, and a
	 * non-numeric price throws NumberFormatException.
	 */
	@Override
	/**
	 * 返回传递值处理
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null ) {
			if (resultCode == 20120501) {
				carTypeButton.setText(data.getStringExtra("car_type"));
			} else if (resultCode == 1209) {
				String waitTime = data.getStringExtra("BUNDLE_RETURN_WAITTIM");
				String mileage = data.getStringExtra("BUNDLE_RETURN_KIL");
				String basicPrice  = data.getStringExtra("BUNDLE_RETURN_BASICPRICE");
				String waitCost  = data.getStringExtra("BUNDLE_RETURN_WAITCOST");

				if (!DataUtils.isEmpty(waitTime)) // 等待时间
					waitTimeButton.setText(waitTime);

				if (!DataUtils.isEmpty(mileage)) // 公里
                    kilometerButton.setText(mileage);

                if (!DataUtils.isEmpty(basicPrice)) // 基本价
                    basisPriceButton.setText("￥" + Double.parseDouble(basicPrice));

                if (!DataUtils.isEmpty(waitCost))
                    waitPriceButton.setText("￥" + Double.parseDouble(waitCost));
            }
		}
	}

	@Override
	public void onClick(View v) {
		// Stays 0 when a field's text does not parse, so the price dialog then opens with every
		// wheel at 0.
		int num = 0;
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		case R.id.ll_time_click:
			// timeExpanded starts false, so the first tap shows the status and time rows and swaps
			// the icon; each tap flips the flag.
			statusTimeLayout.setVisibility(timeExpanded ? View.GONE : View.VISIBLE);
			timeExpandButton.setBackgroundResource(timeExpanded ? R.drawable.expand_open : R.drawable.expand_close);
			timeExpanded = !timeExpanded;
			break;

		case R.id.btn_submit:// 提交
			// Confirmation is asked only after validation and saving succeed; ExitDialogListener
			// receives the choice.
			if (collectFormData()) {
				DialogUtils.showDialog(this, getString(R.string.prompt_title),
						"确认提交订单？", getString(R.string.alert_ok),
						getString(R.string.alert_cancel), "",
						new ExitDialogListener(this));
			}
			break;

		case R.id.btn_cancel:
			DialogUtils.showMessage(this, "订单开始服务后，将不可取消！");
			break;

		case R.id.btn_to_basis_price:
			// The order id and trimmed service start time go to OrderCalculate with request code
			// 0, and its answer comes back through onActivityResult.
			Intent intent = new Intent(this, OrderCalculate.class);// 跳转费用填写，传递参数
			intent.putExtra("BUNDLE_ORDERID", orderInfo.getOrderId());
			intent.putExtra("BUNDLE_SERVICESTARTTIME", trimDateText(orderInfo.getServiceStartTime()));
			startActivityForResult(intent, 0);
			break;

		case R.id.btn_get_address:
		    // Without a current fix there are no coordinates to look up, so the user is told to
		    // wait and no request is sent.
		    if (CurrentLocationOverlay.getLocation() == null) {
		        DialogUtils.showMessage(this, "正在定位，请稍后...");
		        break;
            }

		    showProgress("正在获取地址信息...");

		    StringBuffer sb = new StringBuffer("http://api.map.baidu.com/geocoder");
		    sb.append("?location=");
		    // The location is sent as latitude,longitude in degrees, converted from micro-degrees,
		    // with the bd09ll coordinate type.
		    sb.append(CurrentLocationOverlay.getLocation().getLatitudeE6() / 1e6).append(",")
		    .append(CurrentLocationOverlay.getLocation().getLongitudeE6() / 1e6);
            sb.append("&output=json");
            sb.append("&coord_type=bd09ll");
            try {
				// UTF-8 is always supported by Java, so the catch is only needed to satisfy the
				// checked exception.
				sb.append("&appName=" + URLEncoder.encode("好代驾司机版", "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

            // Replaces the shared request field; GeocodeResponseCallback handles the reply.
            request = new SessionHttpHandler(this);
            request.open(sb.toString(), HttpMethod.POST);
            request.setCachePolicy(CachePolicy.NOCACHE);

            request.setAuthRequired(true);
            request.setCallback(new GeocodeResponseCallback(this));
            request.send();
		    break;

		case R.id.btn_route_kil:// 公里
			try {
				// The text is truncated to an int, so 12.7 opens the dialog at 12. Price fields
				// have the ￥ sign stripped first, and the four wheels can show at most four
				// digits.
				num = (int) Float.parseFloat(kilometerButton.getText().toString());
			} catch (NumberFormatException e) {
			    // ignore.
			}
			showPriceDialog(num, v.getId());
			break;

		case R.id.btn_wait_time:// 等待时间
			try {
				num = (int) Float.parseFloat(waitTimeButton.getText().toString());
			} catch (NumberFormatException e) {
			    // ignore.
			}
			showPriceDialog(num, v.getId());
			break;
		case R.id.btn_basis_price:// 基本价格
			try {
				num = (int) Float.parseFloat(basisPriceButton.getText().toString().replaceAll("￥", ""));
			} catch (NumberFormatException e) {
			    // ignore.
			}
			showPriceDialog(num, v.getId());
			break;
		case R.id.btn_wait_price:// 等待费
			try {
				num = (int) Float.parseFloat(waitPriceButton.getText().toString().replaceAll("￥", ""));
			} catch (NumberFormatException e) {
			    // ignore.
			}
			showPriceDialog(num, v.getId());
			break;

		case R.id.btn_favo_price:// 优惠价格
			try {
				num = (int) Float.parseFloat(favoPriceButton.getText().toString().replaceAll("￥", ""));
			} catch (NumberFormatException e) {
			    // ignore.
			}
			showPriceDialog(num, v.getId());
			break;

		case R.id.btn_call_phone:// 打电话给客户
		    // The confirm dialog is shown only when the customer phone is known, and
		    // CustomerDialListener acts on the choice.
		    if (!DataUtils.isEmpty(orderInfo.getCustomerUserPhone())) {
                DialogUtils.showDialog(OrderSubmitActivity.this, getString(R.string.prompt_title),
                        "确定要拨打电话：" + orderInfo.getCustomerUserPhone(), "拨打", getString(R.string.alert_cancel), "",
                        new CustomerDialListener(this));
            } else {
                DialogUtils.showMessage(this, R.string.mapview_get_phone_fail);
            }
		    break;

		case R.id.btn_call_from_company_phone:// 打电话给公司
		    String fromCompanyTelephone = null;
		    // The order's source-company phone wins, and the app configuration number is the
		    // fallback. If both are empty, nothing is dialled.
		    if (DataUtils.isEmpty(orderInfo.getFromCompanyServicePhone())) {
		        fromCompanyTelephone = app.getAppConfig().getCompanyTelephone();
		    } else {
                fromCompanyTelephone = orderInfo.getFromCompanyServicePhone();
            }
            if (DataUtils.isEmpty(fromCompanyTelephone)) {
                DialogUtils.showMessage(OrderSubmitActivity.this, "无法获取到电话号码");
                break;
            }
            DialogUtils.showDialog(OrderSubmitActivity.this, getString(R.string.prompt_title),
                    "确定要拨打电话：" + fromCompanyTelephone, getString(R.string.alert_ok),
                    getString(R.string.alert_cancel), "", new SubmitPhoneDialListener(
                            this, fromCompanyTelephone));
            break;

		case R.id.et_car_type:// 车型
			// The same number is passed as the request code and checked as the result code in
			// onActivityResult.
			startActivityForResult(new Intent(this, OrderCarChoseActivity.class),
					20120501);
			break;

		case R.id.rl_user:
			// Only the icon and flag change here; userExpanded starts false.
			userExpandButton.setBackgroundResource(userExpanded ? R.drawable.expand_open : R.drawable.expand_close);
			userExpanded = !userExpanded;
			break;

		default:
			break;
		}
	}

    /**
     * 取得当前对象中对应的订单.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so BaseActivity's onCreate runs with the
        // content view in place.
        this.setContentView(R.layout.submit_order);
        super.onCreate(savedInstanceState);

        findViewById(R.id.btn_to_basis_price).setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent != null) {
            // The id lookup comes first. The index, default -1, is used only when the id finds
            // nothing and the index lies within the cache size.
            int orderIndex = intent.getIntExtra("bundle_key_orderinfo_index", -1);
            String orderId = intent.getStringExtra("bundle_key_orderinfo_OrderId");
            orderInfo = ExecutingOrderInfoCache.getInstance().getOrderById(orderId);
            if (orderInfo == null && orderIndex >= 0
                    && orderIndex < ExecutingOrderInfoCache.getInstance().size()) {
                orderInfo = ExecutingOrderInfoCache.getInstance().getOrder(orderIndex);
            }
        }

        // Without an order no views are bound, no listeners are set and no network receiver is
        // registered; FinishDialogListener handles the confirm.
        if (orderInfo == null) {
            DialogUtils
            .showDialog(this,
                    "提示",
                    "不存在的订单。\n\n可能的原因：\n  . 订单已核准取消；\n  . 参数不正确；\n  . 其他未知原因。\n\n提示：确定后离开此界面。",
                    "确定", null, null, new FinishDialogListener(this));
        } else {
            titleView = (TextView) findViewById(R.id.tv_title);
            backButton = (Button) findViewById(R.id.btn_back);
            uploadButton = (Button) findViewById(R.id.btn_phone);
            uploadButton.setOnClickListener(new OrderIdClickListener(this));
            uploadButton.setText("上传");
            titleView.setText("提交订单");

            backButton.setOnClickListener(this);

            // 初始化各控件 引用
            orderNoView = (TextView) this.findViewById(R.id.tv_order_no);
            orderStatusView = (TextView) this.findViewById(R.id.tv_order_status);
            receiveTimeView = (TextView) this.findViewById(R.id.tv_receive_time);
            arriveTimeView = (TextView) this.findViewById(R.id.tv_arrive_time);
            serviceStartTimeView = (TextView) this.findViewById(R.id.tv_service_start_time);
            serviceEndTimeView = (TextView) this.findViewById(R.id.tv_service_end_time);
            yearView = (TextView) this.findViewById(R.id.txt_time_year);
            dateView = (TextView) this.findViewById(R.id.txt_time_date);
            weekView = (TextView) this.findViewById(R.id.txt_time_moon_week);

            usedTimeView = (TextView) this.findViewById(R.id.tv_used_time);
            wayInput = (EditText) this.findViewById(R.id.et_way_area);
            memoInput = (EditText) this.findViewById(R.id.et_memoInfo);
            memoAddInput = (EditText) this.findViewById(R.id.et_memoInfo_add);
            userMemoInput = (EditText) this.findViewById(R.id.et_userMemoInfo);

            priceCountView = (TextView) this.findViewById(R.id.tv_price_count);

            companyNameView = (TextView) this.findViewById(R.id.tv_user_gongsi);
            userNameView = (TextView) this.findViewById(R.id.tv_user_name);

            carTypeButton = (Button) this.findViewById(R.id.et_car_type);// 车型选择
            leaveAreaInput = (EditText) this.findViewById(R.id.et_leave_area);
            arriveAreaInput = (EditText) this.findViewById(R.id.et_arrive_area);
            carNumberInput = (EditText) this.findViewById(R.id.et_car_num);
            dictTypeView = (TextView) this.findViewById(R.id.tv_dict_type);
            kilometerButton = (Button) this.findViewById(R.id.btn_route_kil);// 公里数
            waitTimeButton = (Button) this.findViewById(R.id.btn_wait_time);
            basisPriceButton = (Button) this.findViewById(R.id.btn_basis_price);// 基本价
            waitPriceButton = (Button) this.findViewById(R.id.btn_wait_price);
            favoPriceButton = (Button) this.findViewById(R.id.btn_favo_price);
            callPhoneButton = (Button) this.findViewById(R.id.btn_call_phone);
            submitButton = (Button) this.findViewById(R.id.btn_submit);
            cancelButton = (Button) this.findViewById(R.id.btn_cancel);
            tableOrderNoInput = (EditText) this.findViewById(R.id.et_tableorder_no);
            supplyNoInput = (EditText) this.findViewById(R.id.et_supply_no);
            offerDiscountView = (TextView) findViewById(R.id.tv_offer_discount);
            timeExpandButton = (ImageButton) this.findViewById(R.id.ibt_order_status_expand);

            statusTimeLayout = (LinearLayout) this.findViewById(R.id.ll_status_time);
            timeClickLayout = (LinearLayout) this.findViewById(R.id.ll_time_click);

            userLayout = (RelativeLayout) findViewById(R.id.rl_user);
            userExpandButton = (ImageButton) findViewById(R.id.ibt_user_expand);

            orderFormLayout = findViewById(R.id.ll_order_form);
            orderFormView = (TextView) findViewById(R.id.tv_order_form);

            driverCompensationLayout = findViewById(R.id.ll_driver_compensation_money);
            driverAdditionalCompensationLayout = findViewById(R.id.ll_driver_additional_compensation_money);
            driverCompensationView = (TextView) findViewById(R.id.tv_driver_compensation_money);
            driverAdditionalCompensationView = (TextView) findViewById(R.id.tv_driver_additional_compensation_money);

            // 绑定订单
            bindOrder();

            // OnClickListener
            this.findViewById(R.id.btn_to_basis_price).setOnClickListener(this);
            kilometerButton.setOnClickListener(this);
            waitTimeButton.setOnClickListener(this);
            basisPriceButton.setOnClickListener(this);
            waitPriceButton.setOnClickListener(this);
            favoPriceButton.setOnClickListener(this);
            callPhoneButton.setOnClickListener(this);
            submitButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            timeClickLayout.setOnClickListener(this);
            userLayout.setOnClickListener(this);
            carTypeButton.setOnClickListener(this);
            findViewById(R.id.btn_get_address).setOnClickListener(this);
            findViewById(R.id.btn_call_from_company_phone).setOnClickListener(this);

            // Created only on this path, so it stays null when no order was found; onResume
            // registers whatever it holds.
            orderStateListener = new SubmitOrderStatusCallback(this);

            // Called only when an order was found.
            super.registerNetworkReceiver();
        }
    }

    @Override
    protected void onPause() {
        // Writes the visible form back into orderInfo and saves the cache, so edits survive
        // leaving the screen. Unlike collectFormData, only the main memo is stored, the total is
        // stored as text such as 100.0, and no validation is done. Any exception is printed and
        // swallowed.
        super.onPause();

        try {
            // With no order, the first cached order is used instead.
            if (orderInfo == null) {
                orderInfo = ExecutingOrderInfoCache.getInstance().getOrder(0);
            }

            if (orderInfo != null) {
                double realCost = 0.0;
                try {
                    realCost = Double.parseDouble(priceCountView.getText().toString().replace("￥", ""));
                } catch (NumberFormatException e) {
                    // ignore.
                }
                if (realCost >= 0) {
                    orderInfo.setRealMoney(realCost + "");
                }
                orderInfo.setCardMoney(basisPriceButton.getText().toString().replaceAll("￥", ""));
                orderInfo.setWaitMoney(waitPriceButton.getText().toString().replaceAll("￥", ""));
                orderInfo.setDiscountMoney(favoPriceButton.getText().toString().replaceAll("￥", ""));
                orderInfo.setReservedPlace(leaveAreaInput.getText().toString());
                orderInfo.setTargetAddress(arriveAreaInput.getText().toString());
                orderInfo.setKilometerNumber(kilometerButton.getText().toString());
                orderInfo.setWaitTime(waitTimeButton.getText().toString());
                orderInfo.setUseTime(usedTimeView.getText().toString());
                orderInfo.setCarType(nullToEmpty(carTypeButton.getText().toString()));
                orderInfo.setCarNumber(nullToEmpty(carNumberInput.getText().toString()));
                orderInfo.setWay(nullToEmpty(wayInput.getText().toString()));
                orderInfo.setMemoInfo(nullToEmpty(memoInput.getText().toString()));

                orderInfo.setTableOrderNo(DataUtils.trim(tableOrderNoInput.getText().toString()));
                orderInfo.setSupplyMoney(DataUtils.trim(supplyNoInput.getText().toString()));

                ExecutingOrderInfoCache.getInstance().setListener(null);
                ExecutingOrderInfoCache.getInstance().save(OrderSubmitActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cache listener is cleared on every path, including when no order exists or the copy
        // throws, so the cache stops reporting to this paused screen.
        ExecutingOrderInfoCache.getInstance().setListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener set in onCreate is registered again on each resume, and a new
        // WaitMoneyLoadThread is started on every resume.
        ExecutingOrderInfoCache.getInstance().setListener(orderStateListener);

        (new WaitMoneyLoadThread(this)).start();
    }

    /** 状态、时间布局是否展开 **/
    private boolean timeExpanded = false;

    /** 用户布局是否展开 **/
    private boolean userExpanded = false;

    private final int codeAddress = 3001;
    private final int codeAddressAlt = 3002;
    private final int codeCarType = 2001;
    private final int codeCarTypeAlt = 2002;
    private final int codeBasisPrice = 1001;
    private final int codeWaitPrice = 1002;

    private final int codeGetAddress = 4444;

    /**
     * Shared by the submit and geocode requests; each new request replaces the previous reference.
     */
    HttpRequest request;

    /**
     * Built with this activity so that it can reach the activity's package-private state.
     */
    Handler handler = new SubmitMessageHandler(this);
    boolean wheelScrolling = false;

	private View orderFormLayout;
	private TextView orderFormView;

	private View driverCompensationLayout;
	private View driverAdditionalCompensationLayout;
	private TextView driverCompensationView;
	private TextView driverAdditionalCompensationView;

	/**
	 * Registered in onResume and replaced by null in onPause.
	 */
	private OrderEventListener orderStateListener;
}
