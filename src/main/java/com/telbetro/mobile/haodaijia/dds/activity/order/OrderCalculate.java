/*
 * Screen that reads a kilometer count and a wait time for an order. It posts them, with the order
 * id and service start time from the launching intent, to the order-calculate endpoint. It can
 * also hand the entered and priced values back to the caller. onCreate binds the views and reads
 * the intent extras that onClick later uses. A calculate click shows a progress dialog and sends
 * an asynchronous request whose callback receives this activity. cancelProgressDialog lets other
 * classes in the package close that dialog.
 */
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
	private Button phoneButton;

	/**
	 * Package-visible so other classes in this package can post to it. It is created with this
	 * activity at construction.
	 */
	Handler handler = new PriceHandler(this);
	ProgressDialog calculateDialog;
	/**
	 * This class reads these only when btn1 returns a result and never assigns them. They stay
	 * null unless set from elsewhere in the package.
	 */
	String basicPrice, waitCost;
	View resultLayout;

	/**
	 * Null-checked because the dialog exists only after a calculate click has started a request.
	 */
	static void cancelProgressDialog(OrderCalculate activity) {
		if (activity.calculateDialog != null) {
			activity.calculateDialog.cancel();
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
		// btn1 sets result code 1209 with the four values as extras, then falls through into
		// btn2's case so the screen also finishes.
		case R.id.btn1:
			Intent intent = new Intent();
			intent.putExtra("BUNDLE_RETURN_WAITTIM", waitTime);
			intent.putExtra("BUNDLE_RETURN_KIL", kilometers);
			intent.putExtra("BUNDLE_RETURN_BASICPRICE", basicPrice);
			intent.putExtra("BUNDLE_RETURN_WAITCOST", waitCost);
			this.setResult(1209, intent);

		case R.id.btn2:
			// Reached by btn1 through fall-through, or by btn2 directly, which closes without
			// setting a result.
			this.finish();
			break;

		case R.id.btn_calculate:

			// Fields are refreshed from the inputs on each calculate click, so a later btn1
			// returns what was last submitted.
			this.kilometers = kmInput.getText().toString();
			this.waitTime = waitTimeInput.getText().toString();

			// Only a positive kilometer count, such as "12.5", reaches the request.
			if (!DataUtils.isEmpty(kilometers) && Double.parseDouble(kilometers) > 0) {
				// Kilometers are checked before wait time, so with both empty only the kilometer
				// prompt shows.
				if (DataUtils.isEmpty(waitTime)) {
					DialogUtils.showMessage(this, "请录入等候时间");
					waitTimeInput.requestFocus();
					return;
				}

				// Shown before the request starts so the user sees progress until
				// cancelProgressDialog runs.
				calculateDialog = new ProgressDialog(this);
				calculateDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				calculateDialog.setTitle("请稍等");
				calculateDialog.setMessage("正在请求数据...");
				calculateDialog.show();

				// Both inputs are hidden from the keyboard so it does not cover the result area.
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(kmInput.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(waitTimeInput.getWindowToken(), 0);

				DdsApplication app = (DdsApplication) getApplicationContext();
				String url = app.getAppConfig().getApplicationUrl();
				StringBuffer buffer = new StringBuffer(url);
				buffer.append("/m/order/calculate");

				HttpRequest request = new SessionHttpHandler(this);
				request.setUrl(buffer.toString(), HttpMethod.POST);
				request.setCachePolicy(CachePolicy.NOCACHE);
				request.setAsync(true);
				// orderId and serviceStartTime come from the intent in onCreate and may be null if
				// the launcher omitted them.
				request.addParam("orderId", orderId);
				request.addParam("serviceStartTime", serviceStartTime);
				request.addParam("realKilometerNumber", kilometers);
				request.addParam("waitTime", waitTime);
				// The callback gets this activity so the response can update the price views and
				// close the dialog.
				request.setCallback(new PriceResponseCallback(this));
				request.execute();
			} else {
				DialogUtils.showMessage(this, "请录入公里数");
				kmInput.requestFocus();
				return;
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phoneButton = (Button) findViewById(R.id.btn_phone);
		waitTimeInput = (EditText) findViewById(R.id.et_waittime);
		kmInput = (EditText) findViewById(R.id.et_kil);
		timeText = (TextView) findViewById(R.id.txt_time_date);
		waitPriceText = (TextView) findViewById(R.id.tv_wait_price);
		servicePriceText = (TextView) findViewById(R.id.tv_service_price);
		resultLayout = findViewById(R.id.ll_result);
		// The phone button in the shared layout is hidden on this screen.
		phoneButton.setVisibility(View.GONE);

		findViewById(R.id.btn1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
		findViewById(R.id.btn_calculate).setOnClickListener(this);

		orderId = getIntent().getStringExtra("BUNDLE_ORDERID");
		serviceStartTime = getIntent().getStringExtra("BUNDLE_SERVICESTARTTIME");
		// The service start time is displayed as received, with no formatting.
		timeText.setText(serviceStartTime);

		super.registerNetworkReceiver();
	}

}
