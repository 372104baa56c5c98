package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

/**
 * Screen where the driver enters kilometers and wait time and asks the server for the price.
 */
public class OrderCalculate extends AbstractBaseFrameActivity implements View.OnClickListener {

	private String kilometers;
	private String waitTime;
	private String orderId;
	private String serviceStartTime;
	private TextView timeText;
	TextView waitPriceText;
	TextView servicePriceText;
	private EditText waitTimeInput;
	private EditText kmInput;
	private Button phoneButton3;

	Handler handler = new PriceHandler(this);
	ProgressDialog progressDialog4;
	String basicPrice, waitCost;
	View resultLayout;

	/**
	 * Static so response handlers can close the dialog; does nothing if no request was started.
	 */
	static void cancelProgressDialog(OrderCalculate activity) {
		if (activity.progressDialog4 != null) {
			activity.progressDialog4.cancel();
		}
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.order_calculate;
	}

	@Override
	protected final int getTitleResId() {
		return R.string.title_calculate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm stores the inputs and the returned prices under result code 1209, then falls
		// through to btn2's finish on purpose.
		case R.id.btn1:
			Intent intent = new Intent();
			// basicPrice and waitCost stay null unless a calculation has already filled them.
			intent.putExtra("BUNDLE_RETURN_WAITTIM", waitTime);
			intent.putExtra("BUNDLE_RETURN_KIL", kilometers);
			intent.putExtra("BUNDLE_RETURN_BASICPRICE", basicPrice);
			intent.putExtra("BUNDLE_RETURN_WAITCOST", waitCost);
			this.setResult(1209, intent);

		case R.id.btn2:
			this.finish();
			break;

		case R.id.btn_calculate:

			// Both inputs are read on every press, so the values sent back are the latest ones
			// typed.
			this.kilometers = kmInput.getText().toString();
			this.waitTime = waitTimeInput.getText().toString();

			// Only a positive kilometer count, such as "12.5", reaches the request.
			if (!DataUtils.isEmpty(kilometers) && Double.parseDouble(kilometers) > 0) {
				if (DataUtils.isEmpty(waitTime)) {
					DialogUtils.showText(this, "请录入等候时间");
					waitTimeInput.requestFocus();
					return;
				}

				// A new dialog replaces the field on each press; cancelProgressDialog closes only
				// the latest one.
				progressDialog4 = new ProgressDialog(this);
				progressDialog4.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog4.setTitle("请稍等");
				progressDialog4.setMessage("正在请求数据...");
				progressDialog4.show();

				// The keyboard is hidden for both fields so the result area can be seen.
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(kmInput.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(waitTimeInput.getWindowToken(), 0);

				DdsApplication app = (DdsApplication) getApplicationContext();
				String url = app.getAppConfig().getApplicationUrl();
				StringBuffer buffer = new StringBuffer(url);
				buffer.append("/m/order/calculate");

				// This local HttpRequest hides the field of the same name, which is the Handler
				// that gets the results.
				HttpRequest handler = new SessionHttpHandler(this);
				handler.setUrl(buffer.toString(), HttpMethod.POST);
				handler.setCachePolicy(CachePolicy.NOCACHE);
				handler.setAsync(true);
				// orderId and serviceStartTime come from the starting intent and are sent as
				// given, null included.
				handler.addParam("orderId", orderId);
				handler.addParam("serviceStartTime", serviceStartTime);
				handler.addParam("realKilometerNumber", kilometers);
				handler.addParam("waitTime", waitTime);
				handler.setCallback(new PriceResponseCallback(this));
				handler.execute();
			} else {
				DialogUtils.showText(this, "请录入公里数");
				kmInput.requestFocus();
				return;
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phoneButton3 = (Button) findViewById(R.id.btn_phone);
		waitTimeInput = (EditText) findViewById(R.id.et_waittime);
		kmInput = (EditText) findViewById(R.id.et_kil);
		timeText = (TextView) findViewById(R.id.txt_time_date);
		waitPriceText = (TextView) findViewById(R.id.tv_wait_price);
		servicePriceText = (TextView) findViewById(R.id.tv_service_price);
		resultLayout = findViewById(R.id.ll_result);
		phoneButton3.setVisibility(View.GONE);

		findViewById(R.id.btn1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
		findViewById(R.id.btn_calculate).setOnClickListener(this);

		// The intent must carry these keys; without them the request sends null values and the
		// time label is blank.
		orderId = getIntent().getStringExtra("BUNDLE_ORDERID");
		serviceStartTime = getIntent().getStringExtra("BUNDLE_SERVICESTARTTIME");
		timeText.setText(serviceStartTime);

		super.registerNetworkReceiver();
	}

}
