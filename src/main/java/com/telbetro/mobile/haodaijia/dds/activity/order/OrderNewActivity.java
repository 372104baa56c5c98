/*
 * Builds a new order from this screen and posts it to the server. onCreate binds the form, fills
 * the start time with the current time and the departure field with the located address, and
 * onResume rebuilds callLogItems from the newest incoming calls for the call-log picker. onClick
 * sends each button to its branch. The quick-submit branch fills an OrderInfo from location and
 * config, the form branch fills it from the fields after validating them, and both open a
 * confirmation dialog built around that info and the located city. submitOrder checks network and
 * city, shows a progress dialog kept in submitDialog, then sends the order as a POST request.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.BaseActivity;
import com.telbetro.mobile.haodaijia.dds.activity.datepicker.DatePickerActivity;
import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新增订单页面
 */
public class OrderNewActivity extends BaseActivity implements View.OnClickListener {
    /** 标题 */
    private TextView titleView;
    /** 返回按钮 */
    private Button backButton;
    /** 提交按钮 */
    private Button phoneButton;
    /** 出发地点 */
    private EditText outsetEdit;
    /** 目的地 */
    private EditText endEdit;
    /** 预约时间 */
    private TextView startTimeView;
    /** 客户姓名 */
    EditText userNameEdit;
    /** 客户电话 */
    EditText userPhoneEdit;
    /** 补充 */
    EditText supplementEdit;
    /** 预约消费金额 */
    private EditText reservedMoneyEdit;
    /** 提交按钮 */
    private View submitButton;
    /** 转到通话记录 */
    private Button callLogButton;

    /** 进度条 */
    ProgressDialog submitDialog;
    /** 第一个 */
    private final int firstCode = 1;
    /** 第二个 */
    private final int secondCode = 2;

    Handler handler = new OrderNewHandler(this);

    /**
     * Cleared and rebuilt in each onResume; holds at most five incoming calls, newest first.
     */
    List<CallLogItem> callLogItems = new ArrayList<CallLogItem>();

    /**
     * 提交新订单
     */
    static void submitOrder(OrderNewActivity activity, OrderInfo info, String cityName) {
        // Network is checked before the city, and the progress dialog only opens once both checks
        // pass, so a rejected submit shows only a message.
        if (!ManagerUtil.isNetworkAvailable(activity)) {
            DialogUtils.showMessage(activity, R.string.alert_no_net);
        } else if (DataUtils.isEmpty(cityName)) {
            DialogUtils.showMessage(activity, "定位不到城市信息，请检查网络后重试");
        } else {
            // Stored on the activity rather than in a local, so the dialog can still be reached
            // after this static method returns.
            activity.submitDialog = DialogUtils.showProgressDialog(activity,
                    activity.getString(R.string.progress_title_wait_please), "正在提交订单...");
            // The endpoint is the configured application base URL with the submit path appended.
            StringBuilder url = new StringBuilder(activity.app.getAppConfig().getApplicationUrl())
                    .append("/m/order/submitNewOrderInfo");
            HttpRequest request = new SessionHttpHandler(activity);
            request.setUrl(url.toString(), HttpMethod.POST);
            request.setCachePolicy(CachePolicy.NOCACHE);
            request.setAuthRequired(true);
            request.addParam("reservedPlace", info.getReservedPlace());
            // The coordinate is optional: the quick path omits it when no address is located, and
            // the form path omits it unless the departure text begins with the located address.
            if (!DataUtils.isEmpty(info.getReservedPlaceCoordinate())) {
                request.addParam("reservedPlaceCoordinate", info.getReservedPlaceCoordinate());
            }
            request.addParam("targetAddress", info.getTargetAddress());
            request.addParam("reservedTime", info.getReservedTime());
            request.addParam("userName", info.getUserName());
            request.addParam("userPhone", info.getUserPhone());
            request.addParam("reservedMoney", info.getReservedMoney());
            request.addParam("imei", ManagerUtil.getDeviceImei(activity));
            request.addParam("cityName", cityName);
            // Cancelling the progress dialog hands the request to DialogCancelListener, which is
            // how the user aborts an in-flight submit.
            if (activity.submitDialog != null) {
                activity.submitDialog.setOnCancelListener(new DialogCancelListener(activity, request));
            }
            // The callback is set and all parameters are added before execute, which is the last
            // step.
            request.setCallback(new OrderSubmitCallback(activity));
            request.execute();
        }
    }

    /**
     * 选择时间返回
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // A picker closed without returning an Intent leaves the shown start time unchanged.
        if (data == null)
            return;
        // The switch reads the result code, not the request code; only 109 is handled. The
        // returned string becomes the start time, which the form branch later sends as
        // reservedTime.
        switch (resultCode) {
        case 109: {
            String result = data.getStringExtra("date_retult_time");
            startTimeView.setText(result);
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.btn1: {// 快速提交订单
            OrderInfo info = new OrderInfo();
            // The quick path has no customer, so a fixed placeholder name is sent.
            info.setUserName(DataUtils.trim("未知"));
            String cityName = CurrentLocationOverlay.getCity();
            info.setReservedPlace(DataUtils.trim(CurrentLocationOverlay.getAddress()));
            // 目的地;
            info.setTargetAddress("");
            // The reservation time is the current moment, in the same "yyyy-MM-dd HH:mm" form the
            // form branch uses.
            info.setReservedTime(DataUtils.formatDate("yyyy-MM-dd HH:mm", new Date(System.currentTimeMillis())));
            // 预约消费金额
            info.setReservedMoney("");
            // 客户电话
            String companyTelephone = ((DdsApplication) this.getApplicationContext()).getAppConfig().getCompanyTelephone();
            // A trailing comma is stripped before splitting. For example, "111,222," becomes
            // "111,222" and the first part, "111", becomes the customer phone.
            if (companyTelephone.lastIndexOf(",") == companyTelephone.length() - 1) {
            	companyTelephone = companyTelephone.substring(0, companyTelephone.lastIndexOf(","));
            }
            String[] split = companyTelephone.split(",");
            if (split != null && split.length > 0) {
            	info.setUserPhone(DataUtils.trim(split[0]));
            } else {
            	info.setUserPhone(DataUtils.trim(companyTelephone));
            }
            // This assumes that when an address exists, getLocation is non-null; unlike the
            // form path below, there is no null check here.
            if (!DataUtils.isEmpty(CurrentLocationOverlay.getAddress())) {
                // 当前坐标
                GeoPoint mCurrentPoint = CurrentLocationOverlay.getLocation();
                // GeoPoint stores microdegrees, so dividing by 1E6 gives degrees. For example,
                // 39916000 becomes 39.916, and the result is sent as "lat,lng".
                info.setReservedPlaceCoordinate(mCurrentPoint.getLatitudeE6() / 1E6 + "," + mCurrentPoint.getLongitudeE6()
                        / 1E6);
            }
            // Nothing is sent here; the dialog's confirm listener receives the built info and the
            // city.
            DialogUtils.showDialog(OrderNewActivity.this, getString(R.string.prompt_title),
                    "确定要提交订单吗？", "提交订单", getString(R.string.alert_cancel), null, new OrderConfirmListener(
                            OrderNewActivity.this, info, cityName));          
            break;
        }
        case R.id.btn_back: //返回
            finish();
            break;
        case R.id.rl_start_time: { //选择时间
            // The shown time is passed as the picker's starting value; the picker's answer comes
            // back through onActivityResult.
            Intent intent = new Intent(this, DatePickerActivity.class);
            intent.putExtra("date_init_time", startTimeView.getText().toString());
            startActivityForResult(intent, 0);
            break;
        }          
        case R.id.btn_to_calllog: // 选择来电
            // Rows come from CallLogAdapter and a pick is handled by ContactPickListener, both
            // given this activity.
            DialogUtils.showListDialog(this, "选择来电", new CallLogAdapter(this), null, null, null,
                    new ContactPickListener(this), null);
            break;
        case R.id.btn_phone: { //发单
            OrderInfo info = new OrderInfo();
            info.setUserName(DataUtils.trim(userNameEdit.getText().toString()));
            info.setUserPhone(DataUtils.trim(userPhoneEdit.getText().toString()));
            String cityName = CurrentLocationOverlay.getCity();
            String outsetAddress = DataUtils.trim(outsetEdit.getText().toString());
            info.setReservedPlace(outsetAddress);
            info.setTargetAddress(DataUtils.trim(endEdit.getText().toString()));
            info.setReservedTime(DataUtils.trim(startTimeView.getText().toString()));
            info.setReservedMoney(DataUtils.trim(reservedMoneyEdit.getText().toString()));
            // Fields are checked in the order departure, name, phone. Only the first empty one is
            // reported and focused, and no dialog opens until all three are filled.
            boolean checkForm = true;
            if (DataUtils.isEmpty(info.getReservedPlace())) {
                checkForm = false;
                DialogUtils.showMessage(this, "请输入出发地点");
                outsetEdit.requestFocus();
            } else if (DataUtils.isEmpty(info.getUserName())) {
                checkForm = false;
                DialogUtils.showMessage(this, "请输入客户姓名");
                userNameEdit.requestFocus();
            } else if (DataUtils.isEmpty(info.getUserPhone())) {
                checkForm = false;
                DialogUtils.showMessage(this, "请输入客户电话");
                userPhoneEdit.requestFocus();
            }
            if (checkForm) {
                String curStrAddr = CurrentLocationOverlay.getAddress();
                if(curStrAddr == null){
                	Log.e("OrderNewActivity", "strAddr is null.");
                }
                
                GeoPoint mCurrentPoint = CurrentLocationOverlay.getLocation();
                // The coordinate is attached only when the departure text still begins with the
                // located address. For example, with "A Road" located, "A Road No. 5" gets the
                // coordinate, while a different address typed in gets none.
                if (mCurrentPoint != null && curStrAddr != null && curStrAddr.trim().length() > 0 && outsetAddress.startsWith(curStrAddr)) {
                    info.setReservedPlaceCoordinate(mCurrentPoint.getLatitudeE6() / 1E6 + "," + mCurrentPoint.getLongitudeE6() / 1E6);                                
                } else {
                	if(mCurrentPoint == null) {
                		Log.e("OrderNewActivity", "The 'point' [it came from BaiduLocation.getMyPosition()] is null, can't get coordinate info from it.");
                	}
                }
                // Unlike the quick path, this path uses RetryOrderConfirmListener for the
                // confirmation.
                DialogUtils.showDialog(OrderNewActivity.this, getString(R.string.prompt_title),
                        "确定要提交订单吗？", "提交订单", getString(R.string.alert_cancel), null, new RetryOrderConfirmListener(
                                OrderNewActivity.this, info, cityName));
            }
            break;
            
        }
        default:
            break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.order_new);
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (Button) findViewById(R.id.btn_back);
        phoneButton = (Button) findViewById(R.id.btn_phone);
        outsetEdit = (EditText) findViewById(R.id.et_outset);
        endEdit = (EditText) findViewById(R.id.et_end);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        userNameEdit = (EditText) findViewById(R.id.et_user_name);
        userPhoneEdit = (EditText) findViewById(R.id.et_user_phone);
        supplementEdit = (EditText) findViewById(R.id.et_start_buchong);
        reservedMoneyEdit = (EditText) findViewById(R.id.et_reservedmoney);
        submitButton = findViewById(R.id.btn1);
        supplementEdit.addTextChangedListener(new TextSizeWatcher(this));
        titleView.setText(R.string.txt_neworder);
        phoneButton.setText("提交订单");
        startTimeView.setText(DataUtils.formatDate("yyyy-MM-dd HH:mm", new Date(System.currentTimeMillis())));
        // Prefilling with the located address is what lets the startsWith test in the form branch
        // match when the user keeps or extends the text.
        outsetEdit.setText(DataUtils.trim(CurrentLocationOverlay.getAddress()));
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        findViewById(R.id.rl_start_time).setOnClickListener(this);
        callLogButton = (Button) findViewById(R.id.btn_to_calllog);
        callLogButton.setOnClickListener(this);
        
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // 按屏幕高度调整来电按钮字号
        if(this.getWindowManager().getDefaultDisplay().getHeight() < 800) {
        	callLogButton.setTextSize(9);
        } else if(this.getWindowManager().getDefaultDisplay().getHeight() == 1280) {
        	// 保持默认字号
        } else if(this.getWindowManager().getDefaultDisplay().getHeight() == 800){
        	callLogButton.setTextSize(9);
        }
        // The base class's network receiver is registered only after the views are bound and
        // listeners are set.
        super.registerNetworkReceiver();
    }

    @Override
    protected void onResume() {
        this.callLogItems.clear();
        // Only incoming calls are read, since type 1 is CallLog.Calls.INCOMING_TYPE. They are
        // sorted newest first, so the loop below takes the latest ones.
        Cursor query = this.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
                        CallLog.Calls.DATE, CallLog.Calls.DURATION }, "type = ?", new String[] { "1" }, "date DESC");
        // At most five entries (indexes 0 to 4) are kept. The list is cleared first, so each
        // resume rebuilds it rather than appending. A null cursor would throw.
        for (int index = 0; index < query.getCount() && index <= 4; index++) {
            query.moveToPosition(index);
            // Column indexes follow the projection: 0 is the number, 1 the cached name, 3 the
            // date.
            String phoneNumber = query.getString(0);
            String name = query.getString(1);
            // DATE holds epoch milliseconds as text; it is parsed and shown as "HH:mm MM月dd日".
            String date = new SimpleDateFormat("HH:mm MM月dd日").format(
                    new Date(Long.parseLong(query.getString(3)))).toString();
            CallLogItem callLogItem = new CallLogItem(this,name,phoneNumber,date);
            this.callLogItems.add(callLogItem);
        }
        // The cursor is closed after the loop, so each resume opens and releases its own query.
        query.close();
        // super.onResume runs only after the list is rebuilt.
        super.onResume();
    }
}
