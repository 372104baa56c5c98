/*
 * Device binding page. On open it fills the server, user name and password fields from the app
 * config and saved preferences, reads the phone's IMEI and sends a GET to the bind-info path to
 * learn whether this device is already bound. showBindStatus and handleBindResult parse a JSON
 * body from a Message and update the page. submitBind validates the three inputs and POSTs the
 * user name, password and IMEI to the same path on the server that was entered. After a successful
 * bind the page can go on to the logon page, but only when the launching intent asks for it.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.user.LogonActivity;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备绑定
 * 
 */
public class BindDevicesActivity extends AbstractBaseFrameActivity {

	/**
	 * Default shared preferences; onCreate reads the saved credentials from them and
	 * handleBindResult edits them.
	 */
	SharedPreferences prefs;

	private DdsApplication application;

	/**
	 * Null until the first submit; later submits show the same dialog again instead of creating a
	 * new one.
	 */
	ProgressDialog submitProgressDialog;

	View loadingIndicator;

	View loadingContainer;

	EditText serverInput;

	EditText usernameInput;

	EditText passwordInput;

	TextView loadingText;

	TextView statusText;

	View okButton;

	/**
	 * Read once in onCreate and sent with both the status query and the bind request.
	 */
	String imei;

	/**
	 * Holds the latest request; onCreate sets it and each submit replaces it with a new one.
	 */
	HttpRequest request;

	// 绑定事件Handler
	Handler handler = new BindDevicesHandler(this);

	// 显示设备绑定状态查询结果
	static void showBindStatus(BindDevicesActivity activity, Message message) throws JSONException {
		// message.obj is converted to a string and parsed as JSON, and a missing result counts as
		// false, which shows the not-matching text and the OK button. A body that is not JSON
		// throws JSONException to the caller.
		if (new JSONObject(message.obj.toString()).optBoolean("result")) {
			activity.statusText.setText("\u63d0\u793a\uff1a\u8bbe\u5907\u5df2\u7ed1\u5b9a");
			activity.okButton.setVisibility(View.GONE);
		} else {
			activity.statusText.setText(R.string.alert_failed_to_login_not_match_imei);
			activity.okButton.setVisibility(View.VISIBLE);
		}
		// The loading area is hidden in both cases; this is the only method here that hides it.
		activity.loadingContainer.setVisibility(View.GONE);
	}

	// 处理绑定请求结果，必要时跳转到登录页
	static void handleBindResult(BindDevicesActivity activity, Message message) throws JSONException {
		// The dialog exists only after submitBind has run, so it is checked for null.
		if (activity.submitProgressDialog != null) {
			activity.submitProgressDialog.dismiss();
		}
		JSONObject object = new JSONObject(message.obj.toString());
		if (object.optBoolean("result")) {
			activity.statusText.setText("\u63d0\u793a\uff1a\u8bbe\u5907\u5df2\u7ed1\u5b9a");
			activity.statusText.setVisibility(View.VISIBLE);
			activity.okButton.setVisibility(View.GONE);
			// Only when the launching intent carries BUNDLE_JUMP_LOGIN set to true: the
			// saved-password key is removed, the typed credentials are passed to LogonActivity and
			// this page finishes. Without the extra the page stays open and shows the bound
			// status.
			if (activity.getIntent().getBooleanExtra("BUNDLE_JUMP_LOGIN", false)) {
				activity.prefs.edit().remove("key_is_sava_pwd").commit();
				Intent intent = new Intent(activity, LogonActivity.class);
				intent.putExtra("key_sava_uname", activity.usernameInput.getText().toString());
				intent.putExtra("key_sava_upwd", activity.passwordInput.getText().toString());
				activity.startActivity(intent);
				activity.finish();
			}
		} else {
			// On failure the OK button is made visible again and the server's msg text is shown in
			// a dialog.
			activity.okButton.setVisibility(View.VISIBLE);
			DialogUtils.showMessage(activity, object.optString("msg"));
		}
	}

	// 校验输入并提交设备绑定请求
	static void submitBind(BindDevicesActivity activity) {
		String userName = activity.usernameInput.getText().toString();
		String password = activity.passwordInput.getText().toString();
		String server = activity.serverInput.getText().toString();
		// The checks run in the order server, user name, password, and only the first empty field
		// is reported; nothing is sent until all three are filled.
		if (DataUtils.isEmpty(server)) {
			DialogUtils.showMessage(activity, "\u8bf7\u8f93\u5165\u670d\u52a1\u5668");
		} else if (DataUtils.isEmpty(userName)) {
			DialogUtils.showMessage(activity, "\u8bf7\u8f93\u5165\u7528\u6237\u540d");
		} else if (DataUtils.isEmpty(password)) {
			DialogUtils.showMessage(activity, "\u8bf7\u8f93\u5165\u5bc6\u7801");
		} else {
			if (activity.submitProgressDialog == null) {
				activity.submitProgressDialog = DialogUtils.showProgressDialog(activity,
						activity.getString(R.string.progress_title_wait_please),
						"\u6b63\u5728\u8bf7\u6c42\u670d\u52a1\u5668\u3002");
			} else {
				activity.submitProgressDialog.show();
			}
			// The path is appended to the server text exactly as typed, so a server value S
			// becomes S/m/binddevice/info, and an input that ends in a slash gives a double slash.
			StringBuffer url = new StringBuffer(server).append("/m/binddevice/info");
			activity.request = new SessionHttpHandler(activity);
			activity.request.setRequest(url.toString(), HttpMethod.POST);
			activity.request.setCachePolicy(CachePolicy.NOCACHE);
			activity.request.setUseZipEntity(true);
			// The credentials and the IMEI go as POST parameters under short names, and
			// BindDevicesResultListener receives the reply.
			activity.request.addParam("n", userName);
			activity.request.addParam("p", password);
			activity.request.addParam("imei", activity.imei);
			activity.request.setListener(new BindDevicesResultListener(activity));
			activity.request.execute();
		}
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.bind_devices_layout;
	}

	@Override
	protected final int getTitleResId() {
		return R.string.title_bind;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field app from BaseActivity is not used here; this class reads its config through
		// application.
		application = (DdsApplication) getApplicationContext();

		// The configured URL only prefills the server field; the status query below reads it again
		// from the config, not from the field.
		String configServer = application.getAppConfig().getApplicationUrl();

		serverInput = (EditText) this.findViewById(R.id.et_server);
		usernameInput = (EditText) this.findViewById(R.id.et_username);
		passwordInput = (EditText) this.findViewById(R.id.et_password);

		statusText = (TextView) this.findViewById(R.id.tv_devices_status);
		loadingText = (TextView) this.findViewById(R.id.tv_loading);

		// setupFrame has already bound the frame's phone button; this page just hides it.
		findViewById(R.id.btn_phone).setVisibility(View.GONE);

		loadingText = (TextView) this.findViewById(R.id.tv_loading);
		loadingIndicator = this.findViewById(R.id.pb_loading);
		okButton = this.findViewById(R.id.btn_to_Ok);
		loadingContainer = this.findViewById(R.id.ll_pb);

		okButton.setOnClickListener(new BindDevicesRefreshClickListener(this));

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String lastSavedUserName = prefs.getString("key_sava_uname",
				"");
		String lastSavedPwd = prefs.getString("key_sava_upwd", "");

		// A saved value replaces an input only when it is not empty, so an empty preference leaves
		// the field as the layout defines it.
		if (!DataUtils.isEmpty(lastSavedUserName)) {
			usernameInput.setText(lastSavedUserName);
		}
		if (!DataUtils.isEmpty(lastSavedPwd)) {
			passwordInput.setText(lastSavedPwd);
		}

		serverInput.setText(configServer);

		TelephonyManager phone = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		imei = phone.getDeviceId();

		String serverUrl = application.getAppConfig().getApplicationUrl();
		StringBuffer url = new StringBuffer(serverUrl);
		// The status query is a GET with the IMEI in the query string, for example config URL U
		// gives U/m/binddevice/info?imei= followed by the IMEI.
		url.append("/m/binddevice/info").append("?imei=").append(imei);

		request = new SessionHttpHandler(this);

		request.setRequest(url.toString(), HttpMethod.GET);
		request.setCachePolicy(CachePolicy.NOCACHE);
		request.setUseZipEntity(true);
		// BindDevicesListListener receives the reply; the loading area stays visible until
		// showBindStatus hides it.
		request.setListener(new BindDevicesListListener(this));
		request.execute();

	}
}
