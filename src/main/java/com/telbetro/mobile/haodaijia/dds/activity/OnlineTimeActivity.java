/*
 * Screen that fetches the driver's online periods from the server once on creation and lists them.
 * onCreate binds the views and starts a GET with caching off. The reply text reaches handleResult
 * as the obj of a Message. handleResult then shows the server's message, a no-data text, or the
 * list with a popup giving the date range.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线时长
 *
 */
public class OnlineTimeActivity extends AbstractBaseFrameActivity {

	Handler handler = new OnlineTimeHandler(this);
	View loadingIndicator;
	TextView loadingText;
	/** 每行：日期、上线时间、下线时间、时长 */
	List<String[]> onlineTimes;
	/** 显示统计日期的提示，点击列表后关闭 */
	View popupView;
	boolean showExtraColumn = true;
	private ListView timeList;

	@Override
	protected final int getLayoutResId() {
		return R.layout.onlinetime;
	}

	@Override
	protected final int getTitleResId() {
		return R.string.title_online_time;
	}

	@Override
	protected final void bindSettingButton(ImageView settingButton) {
		settingButton.setBackgroundResource(R.drawable.setting_bg_2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingIndicator = findViewById(R.id.pb_loading);
		loadingText = (TextView) findViewById(R.id.tv_loading);
		popupView = findViewById(R.id.tv_popup);
		timeList = (ListView) findViewById(R.id.lv_onlinetime);

		StringBuffer url = new StringBuffer(app.getAppConfig().getApplicationUrl());
		// The device IMEI is the only query parameter.
		url.append("/m/driveronline/info").append("?imei=").append(ManagerUtil.getDeviceImei(this));
		HttpRequest request = new SessionHttpHandler(this);
		request.setRequest(url.toString(), HttpMethod.GET);
		// Caching is off, so each opening of the screen asks the server again instead of showing a
		// stored reply.
		request.setCacheMode(CachePolicy.NOCACHE);
		request.setResponseListener(new OnlineTimeResponseListener(this));
		request.start();
	}

	/**
	 * 显示服务器返回的在线时长：{"result":true,"msg":"","infos":[{"date","onlineTime","offlineTime","duration"}]}
	 */
	void handleResult(Message msg) throws JSONException {
		// msg.obj must hold the whole reply text; a non-JSON reply throws JSONException to the
		// caller.
		JSONObject json = new JSONObject(msg.obj.toString());
		// A missing or false result counts as failure, because optBoolean returns false in both
		// cases.
		if (!json.optBoolean("result")) {
			loadingIndicator.setVisibility(View.GONE);
			// The server's msg is shown when the key is present; only when it is absent is the
			// generic failure text used.
			loadingText.setText(json.optString("msg", getString(R.string.get_data_fail)));
			return;
		}
		// getJSONArray throws if infos is missing, while the optString calls below give an empty
		// string for any absent field.
		JSONArray infos = json.getJSONArray("infos");
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < infos.length(); i++) {
			JSONObject info = infos.getJSONObject(i);
			rows.add(new String[] { info.optString("date"), info.optString("onlineTime"),
					info.optString("offlineTime"), info.optString("duration") });
		}
		// Stored before the empty check, so the field holds the latest reply even when no list is
		// shown.
		onlineTimes = rows;
		if (rows.size() == 0) {
			loadingIndicator.setVisibility(View.GONE);
			loadingText.setText(R.string.txt_not_more);
			return;
		}
		findViewById(R.id.ll_pb).setVisibility(View.GONE);
		findViewById(R.id.ll_main).setVisibility(View.VISIBLE);
		timeList.setAdapter(new OnlineTimeAdapter(this, this));
		((TextView) popupView).setText("统计日期：" + rows.get(0)[0] + " 至 " + rows.get(rows.size() - 1)[0]);
		popupView.setVisibility(View.VISIBLE);
	}
}
