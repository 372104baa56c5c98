/*
 * Startup screen that gates entry into the app. onCreate first requires GPS. It then adds a
 * launcher shortcut once and, after one second, hands off to EntranceLoginRunnable with the
 * no-check flag. initViews reads the saved server address, authorization flag and company name
 * from default preferences. It then either auto-logs in, schedules a delayed entry, or posts an
 * IMEI verification request. Results come back through handleVerifyResult and handleNoticeResult,
 * which update the application config, post codes to mainHandler, or start MainActivity. The
 * buttons let the user edit the server address, open login, bind the device or clear data.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.notice.request.NoticeApi;
import com.telbetro.mobile.haodaijia.dds.activity.user.LogonActivity;
import com.telbetro.mobile.haodaijia.dds.pojo.AppConfigInfo;
import com.telbetro.mobile.haodaijia.dds.pojo.NoticeInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序入口类
 * 
 */
public class EntranceActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout splashLayout;
	LinearLayout mainLayout;
	/**
	 * Filled only when a notice message carries a JSON object; otherwise it stays null.
	 */
	List<NoticeInfo> noticeList;
	Button loginButton;
	Button serverSettingButton;

	TextView clearDataView;//清除数据
	TextView bindImeiView;//绑定

	/**
	 * Assigned in onCreate only after the GPS check passes; initViews, handleVerifyResult and the
	 * server dialog all read it.
	 */
	SharedPreferences prefs;
	
	private static final String logTag = "EntranceActivity";
	/**
	 * Preference keys shared by initViews, handleVerifyResult and the server dialog; the verify
	 * time is stored as yyyy-MM-dd text.
	 */
	private static final String keyServerAuthorized = "key_server_authorized";
	private static final String keyServerLastVerifyTime = "key_server_last_verify_time";
	private static final String keyServerAddress = "key_server_address";
	private static final String keyCompanyName = "key_company_name";
	
	/**
	 * Codes posted to mainHandler; msgProceed is sent directly when verification is skipped.
	 */
	private static final int msgVerifySuccess = 101;
	private static final int msgProceed = 102;
	private static final int msgVerifyFailed = 103;

	private static final int splashDelayMs = 1500;

	/**
	 * Gates the login button; loaded from preferences in initViews and set true by a successful
	 * verification.
	 */
	boolean authorized = false;
	String savedUsername;
	String savedPassword;
	/**
	 * While true, Back kills the process at once; finishFirstStart clears it so Back asks for
	 * confirmation instead.
	 */
	boolean exitOnBack = true;



	Handler mainHandler = new EntranceHandler(this);
	Handler noticeHandler = new EntranceMessageHandler(this);

	/**
	 * One Timer serves both the delayed entry and the delayed exit task.
	 */
	private Timer timer = new Timer();

	/**
	 * Runs EntranceTimeoutTask once after splashDelayMs (1500 ms), on the Timer's background
	 * thread rather than the UI thread.
	 */
	final void scheduleDelayedEntry() {
		// 等待一定时间后，进入主界面
		TimerTask timerTask = new EntranceTimeoutTask(this);
		timer.schedule(timerTask, splashDelayMs);
	}

	/**
	 * If the message or its obj is empty, noticeList keeps its earlier value, so MainActivity may
	 * start without the notice flag.
	 */
	static void handleNoticeResult(EntranceActivity activity, Message message) {
		if (activity.getProgressDialog() != null) {
			activity.getProgressDialog().dismiss();
		}
		// obj must be a JSONObject; any other type throws ClassCastException on the cast below.
		if (!DataUtils.isEmpty(message) && !DataUtils.isEmpty(message.obj)) {
			activity.noticeList = new ArrayList<NoticeInfo>();
			JSONObject obj = (JSONObject) message.obj;
			activity.noticeList.addAll(NoticeApi.parseNotices(obj, new Gson()));
		}
		Intent intent = new Intent(activity, MainActivity.class);
		// Only a non-empty list replaces the application's notices; an empty parse leaves its
		// previous notices and new-notice flag untouched.
		if (activity.noticeList != null && activity.noticeList.size() > 0) {
			activity.app.getNotices().clear();
			activity.app.getNotices().addAll(activity.noticeList);
			activity.app.setHasNewNotices(true);
			intent.putExtra("BUNDLE_FORMLOGIN", true);
		}
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * With noCheck true, every verification and login step is skipped and msgProceed is sent
	 * straight to mainHandler.
	 */
	static void initViews(EntranceActivity activity, boolean noCheck) {
		activity.splashLayout = (RelativeLayout) activity.findViewById(R.id.rl_splash);
		activity.mainLayout = (LinearLayout) activity.findViewById(R.id.ll_main);
		activity.loginButton = (Button) activity.findViewById(R.id.btn_to_login);
		activity.serverSettingButton = (Button) activity.findViewById(R.id.btn_to_set_login);
		activity.bindImeiView = (TextView) activity.findViewById(R.id.tv_to_imei);
		activity.clearDataView = (TextView) activity.findViewById(R.id.tv_to_clear);
		activity.bindImeiView.setText(Html.fromHtml("<u>" + activity.getString(R.string.title_bind) + " ></u>"));
		activity.clearDataView.setText(Html.fromHtml("<u>清除数据 ></u>"));
		activity.bindImeiView.setOnClickListener(activity);
		activity.clearDataView.setOnClickListener(activity);
		activity.loginButton.setOnClickListener(activity);
		activity.serverSettingButton.setOnClickListener(activity);
		// A missing address reads as "", so applyServerUrl below is skipped.
		String serverAddress = activity.prefs.getString(keyServerAddress, "");
		activity.authorized = activity.prefs.getBoolean(keyServerAuthorized, false);
		String companyName = activity.prefs.getString(keyCompanyName, null);
		// A blank saved company name keeps the button's layout text.
		if (companyName != null && companyName.trim().length() > 0) {
			((DdsApplication) activity.getApplicationContext()).getAppConfig().setCompanyName(companyName);
			activity.serverSettingButton.setText(companyName);
		}
		if (serverAddress != null && serverAddress.trim().length() > 0) {
			activity.applyServerUrl(serverAddress);
		}
		if (noCheck) {
			activity.mainHandler.sendEmptyMessage(msgProceed);
		} else {
			// If the stored value is not a String, lastVerifyTime stays null and is passed to
			// isVerifyExpired as such.
			String lastVerifyTime = null;
			try {
				lastVerifyTime = activity.prefs.getString(keyServerLastVerifyTime, null);
			} catch (ClassCastException e) {
				// 保存的值类型不符时按未验证处理
			}
			// The cached authorization is used only while the last verification has not expired;
			// otherwise the device is re-verified over the network.
			if (activity.authorized && !ManagerUtil.isVerifyExpired(lastVerifyTime)) {
				if (!DataUtils.isEmpty(DataUtils.trim(serverAddress))) {
					activity.applyServerUrl(serverAddress);
					// Auto-login happens only when password saving was enabled; missing
					// credentials default to "". The login result is delivered to mainHandler.
					if (activity.prefs.getBoolean("key_is_sava_pwd", false)) {
						if (!ManagerUtil.isNetworkAvailable(activity)) {
							activity.showNoNetworkAndExit();
						} else {
							activity.savedUsername = activity.prefs.getString("key_sava_uname", "");
							activity.savedPassword = activity.prefs.getString("key_sava_upwd", "");
							ManagerUtil.login(activity, activity.savedUsername, activity.savedPassword,
									activity.mainHandler, false);
						}
					} else {
						activity.app.getUserInfo().setFirstLogin(true);
						activity.scheduleDelayedEntry();
					}
				} else {
					activity.app.getUserInfo().setFirstLogin(true);
					activity.scheduleDelayedEntry();
				}
			} else {
				// Re-verification needs a network; without one the app shows a message and exits.
				if (!ManagerUtil.isNetworkAvailable(activity)) {
					activity.showNoNetworkAndExit();
				} else {
					String verifyUrl = "http://m.driver-service.example/dds/imei/region/partner?imei="
							+ ManagerUtil.getDeviceImei(activity);
					// The request URL ends with the device IMEI, and ImeiVerifyRunnable runs on
					// mainHandler's thread.
					activity.mainHandler.post(new ImeiVerifyRunnable(activity, verifyUrl));
				}
				// The first-login flag is set here whether or not the network check passed.
				activity.app.getUserInfo().setFirstLogin(true);
			}
		}
	}

	static void logWarning(String msg) {
		Log.w(logTag, msg);
	}

	/**
	 * finish runs immediately, while ExitAppTimerTask fires 1000 ms later from the Timer thread.
	 */
	final void showNoNetworkAndExit() {
		DialogUtils.showMessage(this, R.string.alert_no_net_and_exit_app);
		timer.schedule(new ExitAppTimerTask(this), 1000); 
		finish();
	}

	static void logFailure(String msg) {
		Log.d(logTag, msg);
	}

	/**
	 * Fields r, m and a are required; getInt and getString throw JSONException if any is missing.
	 * The xmpp and udp fields are optional, read as "" or 0. The config is overwritten even when r
	 * is not 1.
	 */
	static void handleVerifyResult(EntranceActivity activity, String response) throws JSONException {
		JSONObject object = new JSONObject(response);
		int result = object.getInt("r");
		String companyName = object.getString("m");
		String applicationUrl = object.getString("a");
		String xmppHost = object.optString("xmppHost");
		int xmppPort = object.optInt("xmppPort");
		String udpHost = object.optString("udpHost");
		int udpPort = object.optInt("udpPort");
		// Only logs; a blank host is still stored in the config and the XMPP preferences.
		if (xmppHost == null || xmppHost.trim().length() == 0) {
			Log.e(logTag, "[successedToVerifyIMEI] xmppServerHost is null or empty.");
		}
		AppConfigInfo info = ((DdsApplication) activity.getApplicationContext()).getAppConfig();
		info.setCompanyName(companyName);
		info.setApplicationUrl(applicationUrl);
		info.setXmppServerHost(xmppHost);
		info.setXmppServerPort(xmppPort);
		info.setUdpServerHost(udpHost);
		info.setUdpServerPort(udpPort);
		// Only r == 1 authorizes. For example, {"r":0,...} posts msgVerifyFailed and persists
		// nothing.
		if (result == 1) {
			activity.authorized = true;
			SharedPreferences.Editor editor = activity.prefs.edit();
			// A blank a value keeps the previously saved server address.
			if (!DataUtils.isEmpty(DataUtils.trim(applicationUrl))) {
				editor.putString(keyServerAddress, applicationUrl);
			}
			editor.putString(keyServerLastVerifyTime, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			editor.putBoolean(keyServerAuthorized, activity.authorized);
			editor.putString(keyCompanyName, companyName);
			editor.commit();
			// XMPP host and port also go to a separate private preferences file (mode 0) under the
			// XMPP_HOST and XMPP_PORT keys.
			SharedPreferences.Editor xmppEditor = activity.getSharedPreferences("telbetro_xmpp_client_preferences", 0)
					.edit();
			xmppEditor.putString("XMPP_HOST", xmppHost);
			xmppEditor.putInt("XMPP_PORT", xmppPort);
			xmppEditor.commit();
			// The updated config travels to mainHandler as the message object.
			Message message = new Message();
			message.what = msgVerifySuccess;
			message.obj = info;
			activity.mainHandler.sendMessage(message);
		} else {
			activity.mainHandler.sendEmptyMessage(msgVerifyFailed);
		}
	}

	final void applyServerUrl(String url) {
		String serverUrl = url;
		if (!DataUtils.isEmpty(DataUtils.trim(serverUrl)) && serverUrl.endsWith("/")) {
			serverUrl = serverUrl.substring(0, serverUrl.lastIndexOf("/"));
		}
		((DdsApplication) this.getApplicationContext()).getAppConfig()
		.setApplicationUrl(serverUrl);
	}

	final void finishFirstStart() {
		exitOnBack = false;
	}

	
	/**
	 * These are re-bound each time the server dialog opens; the btn_ok case reads addressInput.
	 */
	private EditText addressInput;
	private Button dialogOkButton;
	private Button dialogCancelButton;
	
	/**
	 * Null while no server dialog is open; cancel paths reset it so a new one can be created.
	 */
	private AlertDialog serverDialog;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			String tmpUrl = addressInput.getText().toString();
			tmpUrl = DataUtils.trim(tmpUrl);
			// Blank input shows an error and returns early, leaving the dialog open.
			if (DataUtils.isEmpty(DataUtils.trim(tmpUrl))) {
				DialogUtils.showMessage(this, R.string.alert_http_fail);
				return;
			}
			tmpUrl = tmpUrl.trim();
			String judgeHTTP = tmpUrl.toLowerCase();
			if (!judgeHTTP.startsWith("http://") && !judgeHTTP.startsWith("https://")) {
				tmpUrl = "http://" + tmpUrl;
			}
			
			// Preferences keep the entered URL, including any trailing slash; only the in-memory
			// config has the slash stripped.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(keyServerAddress, tmpUrl);
			editor.commit();
			applyServerUrl(tmpUrl);
			if (serverDialog != null) {
				serverDialog.cancel();
				serverDialog = null;
			}
			break;
		case R.id.btn_cancel:
			if (serverDialog != null) {
				serverDialog.cancel();
				serverDialog = null;
			}
			break;
		case R.id.btn_to_login:
			// Login requires both authorization and a non-blank server URL in the config.
			if (authorized) {
				final String serverUrl = DataUtils.trim(((DdsApplication) this.getApplicationContext()).getAppConfig().getApplicationUrl());

				if (!DataUtils.isEmpty(serverUrl)) {
					// 设置进入登录界面来源
					LogonActivity.setEntranceActivity(this);
					startActivity(new Intent(this, LogonActivity.class));
					
				} else {
					DialogUtils.showMessage(this, R.string.alert_no_server);
				}
			} else {
				DialogUtils.showMessage(this, R.string.alert_no_authority);
			}
			break;
		case R.id.btn_to_set_login:
			// Prevents stacking a second dialog over one that is still showing.
			if (serverDialog != null && serverDialog.isShowing()) {
				return;
			}
			View loginView = LayoutInflater.from(this)
					.inflate(R.layout.dialog_login, null);
			addressInput = (EditText) loginView
					.findViewById(R.id.http_address);
			dialogOkButton = (Button) loginView
					.findViewById(R.id.btn_ok);
			dialogCancelButton = (Button) loginView
					.findViewById(R.id.btn_cancel);
			final String currentUrl = ((DdsApplication) this.getApplicationContext()).getAppConfig().getApplicationUrl();
			// Prefilled with the current config URL, which already has its trailing slash
			// stripped.
			addressInput.setText(currentUrl);
			dialogOkButton.setOnClickListener(this);
			dialogCancelButton.setOnClickListener(this);
			serverDialog = DialogUtils.createViewDialog(this,
					getString(R.string.set_server_url), loginView, null, null, null,
					new EmptyDialogListener(this));
			serverDialog.show();
			break;
		case R.id.tv_to_imei:
			//跳转到绑定手机界面
			Intent intent=new Intent(this, BindDevicesActivity.class);
			intent.putExtra("BUNDLE_JUMP_LOGIN", true);
			startActivity(intent);
			LogonActivity.setEntranceActivity(this);
			break;
		case R.id.tv_to_clear:
			//进行清除操作
			DialogUtils.showDialog(this, "要清除程序的数据吗？",
					"清除内容包括：所有缓存，设置，账户等信息。\n注意：此操作会永久清除程序的所有数据。", "确定",
					"取消", "", new ClearDataDialogListener(this));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.entrance);
		super.onCreate(savedInstanceState);
		// Every entry through this screen starts logged out.
		app.setLoggedIn(false);
		boolean hideSplash = false;
		if (this.getIntent() != null) {
			// The key_no_check extra both suppresses fullscreen and is passed to the startup
			// runnable.
			hideSplash = this.getIntent().getBooleanExtra("key_no_check", false);
		}

		if (!hideSplash) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
		}
		// 检测是否打开GPS
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS模块是否开启，如果没有则提示开启
		if (!locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			// With GPS off the method returns early, so prefs stays unset and no startup task is
			// posted.
			DialogUtils.showDialog(this, getString(R.string.prompt_title),
					"系统需要开启GPS才可以继续使用，请您打开系统GPS后重新运行程序。", getString(R.string.title_setting), "",
					"", new LocationSettingsDialogListener(this));
			return;
		}
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
		}

		SharedPreferences pmRead = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag is written before the shortcut attempt, so the shortcut is tried at most once
		// even if the broadcast has no effect.
		boolean isInstall = pmRead.getBoolean("dds_never_check_shortCut", false);
		if (!isInstall) {
			//标记程序下次无需再添加快捷方式
			SharedPreferences.Editor editor = pmRead.edit();
			editor.putBoolean("dds_never_check_shortCut", true);
			editor.commit();
		}
		// 添加快捷方式
		boolean hasShortcut = false;
		if (!isInstall) {
			// Looks up launcher favorites by the trimmed app name; a null cursor counts as no
			// shortcut.
			Cursor favoriteResult = this.getContentResolver().query(
					Uri.parse("content://com.android.launcher.settings/favorites?notify=true"), new String[] {"title", "iconResource"},
					"title=?", new String[] {getString(R.string.app_name).trim()}, null);
			hasShortcut = (favoriteResult != null && favoriteResult.getCount() > 0);
			if (favoriteResult != null) favoriteResult.close();
		}
		if (!hasShortcut && !isInstall) {
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut
			.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name).trim());

			shortcut.putExtra("duplicate", false);

			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.setClassName(this, this.getClass().getName());
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// The shortcut relaunches this activity in a new or reset task.
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			shortcut.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
			shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
					Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
			this.sendBroadcast(shortcut);
			
			DialogUtils.showMessage(this, R.string.alert_shortuct_add);
		}

		Runnable task = new EntranceLoginRunnable(this, hideSplash);
		// A Handler created here is bound to the UI thread's looper, so the startup task runs on
		// the UI thread one second later.
		new Handler().postDelayed(task, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While exitOnBack is true, Back finishes the activity and ends the process with
			// System.exit(0), without confirmation.
			if (this.exitOnBack) {
				this.finish();
				System.exit(0);
				return true;
			} else {
				// After finishFirstStart, Back only shows a confirm dialog; ExitAppDialogListener
				// acts on the choice.
				DialogUtils.showDialog(this, getString(R.string.prompt_title),
						getString(R.string.confirm_quit), getString(R.string.alert_ok), getString(R.string.alert_cancel),
						"", new ExitAppDialogListener(this));
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
