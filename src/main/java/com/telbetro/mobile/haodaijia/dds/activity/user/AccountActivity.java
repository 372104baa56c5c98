/*
 * Loads the driver's account summary and monthly history from the server and shows it on one
 * screen. onCreate hides the order body and starts an asynchronous GET whose callback is
 * onResponse. onResponse parses the JSON into the userName, balance and months fields, then sends
 * a message code to AccountHandler. AccountHandler updates the views from those fields on the
 * thread that created it. AccountMonthAdapter renders months, and tapping a row opens
 * AssetDetailActivity for that row's month.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own response callback and list click listener. The package-visible view and data
 * fields are read directly by AccountHandler and AccountMonthAdapter.
 */
public class AccountActivity extends AbstractBaseFrameActivity implements AdapterView.OnItemClickListener, ResponseCallback {
	
	TextView usernameText;
	TextView balanceText;
	TextView noInfoText;
	ListView historyList;
	LinearLayout orderBody;
	LinearLayout loadingLayout;
	ProgressBar loadingBar;
	TextView loadingText;
	/**
	 * userName and balance are written by onResponse before MSG_LOADED is sent, and AccountHandler
	 * only reads them after that message.
	 */
	String userName ;
	String balance ;
	private HttpRequest request;
	
	/**
	 * Each entry has three strings in a fixed order: year-month, income, expense. The adapter and
	 * onItemClick both rely on that order. The field stays null until a response parses without
	 * error.
	 */
	List<String[]> months;
	
	static final int MSG_LOADED = 1;
	static final int MSG_PROGRESS= 2;
	static final int MSG_FAILED = 3;
	
	/**
	 * The Handler is created while the activity is constructed, so its messages run on the UI
	 * thread. That is why onResponse posts codes here instead of touching views itself.
	 */
	private Handler handler = new AccountHandler(this);
	
	@Override
	protected final int getLayoutResId()
	{
		return R.layout.account;
	}

	@Override
	protected final int getTitleResId() 
	{
		return R.string.title_account;
	}
	
	@Override
	protected final void bindAccountButton(final ImageView v) {
		v.setBackgroundResource(R.drawable.account_bg_2);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		usernameText = (TextView) this.findViewById(R.id.tv_username);
		balanceText = (TextView) this.findViewById(R.id.tv_balance);
		noInfoText = (TextView) this.findViewById(R.id.tv_no_info);
		loadingLayout = (LinearLayout) this.findViewById(R.id.ll_pb);
		loadingBar = (ProgressBar) this.findViewById(R.id.pb_loading);
		loadingText = (TextView) this.findViewById(R.id.tv_loading);
		historyList = (ListView) this.findViewById(R.id.lv_histroy_order);
		orderBody = (LinearLayout) this.findViewById(R.id.ll_order_body);
		historyList.setOnItemClickListener(this);
		// The body stays hidden, leaving the loading area in view, until MSG_LOADED reveals it.
		orderBody.setVisibility(View.GONE);
		// The request goes out only after every view field is bound, because the handler
		// dereferences them when the response arrives.
		request();
		super.setupFrame();
		
	}
	
	/**
	 * Builds the URL from the configured application base, a fixed path and the device IMEI. It
	 * sends the request asynchronously, with this activity as the callback.
	 */
	private void request() {
		final String url = ((DdsApplication) this.getApplicationContext()).getAppConfig().getApplicationUrl();
		final StringBuffer sb = new StringBuffer(url);
		sb.append("/m/driveraccount/index");
		sb.append("?imei=").append(ManagerUtil.getDeviceImei(this));
		request = new SessionHttpHandler(this);
		request.setUrl(sb.toString(), HttpMethod.GET);
		// With NOCACHE, each visit to the screen fetches fresh figures rather than a stored copy.
		request.setCachePolicy(CachePolicy.NOCACHE);
		request.setAsync(true);
		request.setCallback(this);
		request.execute();
	 	
	}



	/**
	 * Any non-200 code, and any parse error, leads to MSG_FAILED. A missing "account", "infos" or
	 * field key makes the org.json getters throw, so that case is covered too.
	 */
	@Override
	public final void onResponse(final int responseCode, final byte[] body) {
		if (responseCode == HttpURLConnection.HTTP_OK) {
			try {
				final String json = DataUtils.decodeUtf8(body);
				final JSONObject root = new JSONObject(json);
				final JSONObject accountJson = root.getJSONObject("account");
				userName = accountJson.getString("name");
				balance = accountJson.getString("balance");
				final JSONArray monthsJson = root.getJSONArray("infos");
				final int len = monthsJson.length();
				
				// The list is built locally and assigned to months only after every entry has
				// parsed. A failure partway therefore leaves the earlier value of months in place.
				final List<String[]> newMonths = new ArrayList<String[]>(len);
				for (int i=0; i<len; ++i) {
					final JSONObject monthJson = monthsJson.getJSONObject(i);
					final String[] month = new String[3];
					month[0] = monthJson.getString("yearMonth");
					month[1] = monthJson.getString("income");
					month[2] = monthJson.getString("expense");
					newMonths.add(month);
				}
				months = newMonths;
				handler.sendEmptyMessage(MSG_LOADED);	
			} catch (final Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_FAILED);
			}
		} else {
			Log.e(pageName, "[onResponse()] responseCode: " + responseCode);
			handler.sendEmptyMessage(MSG_FAILED);
		}
	}

	/**
	 * The tapped position indexes months directly. Its first element, the year-month, is passed as
	 * the "detail_time" extra that AssetDetailActivity reads.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String[] data = months.get(position);
		String month = data[0];
		
		Intent intent = new Intent(AccountActivity.this,
				AssetDetailActivity.class);
		intent.putExtra("detail_time", month);
		this.startActivity(intent);
	}
}
