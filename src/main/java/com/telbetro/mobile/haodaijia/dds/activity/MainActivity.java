/*
 * The driver's home screen, where the driver goes on and off line and leaves for the order,
 * notice, wallet, map, attendance, settings and more screens. onCreate registers receivers for the
 * app's action broadcasts and for connectivity changes, and saves the XMPP host and port. It then
 * connects XMPP, marks the driver online, and starts location reporting and the session
 * keep-alive. The online flag moves through OrderNotifier: onPause writes it there and onResume
 * reads it back. Exit runs confirmExit, which logs out through the server when the network is up,
 * or else calls logoutAndExit, which tears everything down, clears saved data and ends the
 * process.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telbetro.mobile.client.xmpp.XmppManager;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.attendance.AttendanceActivity;
import com.telbetro.mobile.haodaijia.dds.activity.notice.NoticeDetailActivityDialog;
import com.telbetro.mobile.haodaijia.dds.activity.notice.NoticeMainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderMainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.order.helper.NewOrderManager;
import com.telbetro.mobile.haodaijia.dds.activity.user.AccountActivity;
import com.telbetro.mobile.haodaijia.dds.broadcast.DataStatusReceiver;
import com.telbetro.mobile.haodaijia.dds.pojo.AppConfigInfo;
import com.telbetro.mobile.haodaijia.dds.service.SendingLocationService;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.telbetro.mobile.haodaijia.dds.util.NetworkStats;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;
import com.telbetro.mobile.haodaijia.dds.util.update.AppUpdater;

/**
 * 窗口  主界面（司机在主界面中上线）
 */
public class MainActivity extends Activity implements View.OnClickListener {

	

	/** * DDS上下文 */
	DdsApplication ddsApplication;
	
	/** * 按钮 */
	private Button onlineButton;
	
	/**
	 * Driver's online state. onCreate sets it true, logoutAndExit sets it false and onResume
	 * reloads it from OrderNotifier; refreshOnlineState combines it with live network
	 * availability.
	 */
	boolean online = false;
	
	/**
	 * Set only by logoutAndExit, so onPause can tell a real exit from a move to the background.
	 */
	private boolean exiting = false;
	
	Handler handler = new MainMessageHandler(this);
	
	View netTipLayout;
	TextView netTipText;
	
	/*监听广播*/
	private DataStatusReceiver dataStatusReceiver;
	private ActionReceiver actionReceiver;
	private IntentFilter actionFilter = null;
	/**
	 * Remembers that the "network unavailable" tip is showing, so the green recovery tip appears
	 * once after an outage and not on every online broadcast.
	 */
	boolean netUnavailable = false;
	
	/**
	 * The button shows the online look only when the flag is set and the network is up; otherwise
	 * it shows offline even if the driver is marked online. promptGps is true from onCreate and
	 * false from onResume, so the GPS check runs only once per creation.
	 */
	final void refreshOnlineState(boolean promptGps) {
		boolean isNetAvailable = ManagerUtil.isNetworkAvailable(this);
		if (online && isNetAvailable) {
			onlineButton.setBackgroundResource(R.drawable.online_selector);

			if (promptGps) {
				ManagerUtil.checkGpsEnabled(this);
			}
		} else {
			onlineButton.setBackgroundResource(R.drawable.offline_selector);
		}
	}
	
	/**
	 * 注销和退出
	 */
	final void logoutAndExit() {
		// Cleared first so nothing that runs during teardown sees the driver as online.
		online = false;

		/* 停止Xmpp连接 */
		XmppManager.getInstance(this).disconnect(MainActivity.this);
		/* 注销成功 消除所有的定时任务的报警 */
		ManagerUtil.stopSessionKeepAlive(this);
		/* 终止定期上传司机位置的服务 */
		ManagerUtil.stopLocationReporting(this);
		/* 取消订单提醒任务 */
		OrderNotifier.getInstance(getApplication()).cancelAll();

		/* 退出当前Activity */
		exiting = true;
		// exiting is set before finish() so that, if onPause runs, it cancels order notifications
		// instead of re-enabling them.
		finish();

		/* 退出应用清理数据 */
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ddsApplication);
		// Overwrites each saved session key with an empty string or false, so a later start finds
		// no saved user, config or order lists.
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("app_save_user", "");
		edit.putString("app_save_appConfigInfo", "");
		edit.putBoolean("app_save_isnotify", false);
		edit.putBoolean("app_save_phoneNetState", false);
		edit.putString("app_save_notifiInfoList", "");
		edit.putString("app_save_startingOrderInfoList", "");
		edit.putString("app_save_pushOrderInfoList", "");
		// commit() writes synchronously, which matters because System.exit below ends the process
		// right away.
		edit.commit();

		// Ends the process; no code after this point in the exit path runs.
		System.exit(0);
	}

	/**
	 * 显示网络状态提示
	 */
	void showNetworkTip(boolean available) {
		// State sequence: unavailable shows the yellow warning and sets netUnavailable; the next
		// available call shows green and clears it; further available calls do nothing. For
		// example, off, on, on gives warning, recovery tip, no change.
		if (!available) {
			netTipLayout.setVisibility(View.VISIBLE);
			netTipText.setText("当前网络不可用，请检查网络设置");
			netTipText.setTextColor(Color.YELLOW);
			netUnavailable = true;
		} else if (netUnavailable) {
			// 网络恢复后短暂提示，随后隐藏
			netTipLayout.setVisibility(View.VISIBLE);
			netTipText.setText("网络已经正常连接");
			netTipText.setTextColor(Color.GREEN);
			netUnavailable = false;
			// The hide task runs 3000 ms later on the thread that created this Handler.
			new Handler().postDelayed(new HideNetTipTask(this), 3000L);
		}
	}

	/**
	 * 确认是否退出
	 */
	public final void confirmExit() {

		// With a network, logout goes through the server and LogoutResultHandler gets the result;
		// without one, the server cannot be reached, so the local teardown runs at once.
		if (ManagerUtil.isNetworkAvailable(this)) {
			//提醒注销
			ManagerUtil.logout(this, new LogoutResultHandler(this));
		} else {
			logoutAndExit();
		}
	}
	
	@Override
    protected void finalize() throws Throwable {
        super.finalize();
        NewOrderManager.getInstance().clearHandlers();
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_net_close: {
			netTipLayout.setVisibility(View.GONE);
			break;
		}
		// 上下线
		case R.id.btn_online: {
			// A toggle needs the network; the early return skips the confirmation dialog.
			if (!ManagerUtil.isNetworkAvailable(this)) {
				DialogUtils.showMessage(this, R.string.alert_no_net);
				return;
			}

			String title = getString(R.string.prompt_title_online);
			String message = getString(R.string.confirm_online);
			// The dialog offers the opposite of the current state: when online it asks to go
			// offline.
			if (online) {
				title = getString(R.string.prompt_title_offline);
				message = getString(R.string.confirm_offline);
			}

			// OnlineToggleListener receives the dialog's confirm or cancel result.
			OnlineToggleListener listener = new OnlineToggleListener(this);
			DialogUtils.showDialog(this, title, message,
					getString(R.string.alert_ok),
					getString(R.string.alert_cancel), null, listener);
			break;
		}
		// 我的预约
		case R.id.ll_order: {
			Intent order = new Intent(MainActivity.this,
					OrderMainActivity.class);
			startActivity(order);
			break;
		}
		// 我的通知
		case R.id.ll_notice: {
			Intent notice = new Intent(MainActivity.this,
					NoticeMainActivity.class);
			startActivity(notice);
			break;
		}
		// 我的钱包
		case R.id.ll_account: {
			Intent account = new Intent(MainActivity.this,
					AccountActivity.class);
			startActivity(account);
			break;
		}
		// 位置
		case R.id.ll_postion: {
			ManagerUtil.openDriverMap(this);
			break;
		}
		// 考勤
		case R.id.ll_handler: {
			Intent attendance = new Intent(MainActivity.this,
					AttendanceActivity.class);
			startActivity(attendance);
			break;
		}
		// 设置 
		case R.id.ll_setting: {
			Intent setting = new Intent(MainActivity.this,
					SettingActivity.class);
			startActivity(setting);
			break;
		}
		// 退出按钮
		case R.id.ll_exit: {
			// Exit goes through a confirmation dialog; MainDialogListener handles the choice.
			DialogUtils.showDialog(MainActivity.this, getString(R.string.prompt_title),
					getString(R.string.confirm_quit), "退出", getString(R.string.alert_cancel), "", new MainDialogListener(
							this));
			break;
		}
		// 更多
		case R.id.ll_more: {
			Intent more = new Intent(MainActivity.this, MoreActivity.class);
			startActivity(more);
			break;
		}
		 default:
			 break;
		}
	}
	
	/**
	 * 初始化界面和监听
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first because every findViewById below depends on it.
		setContentView(R.layout.main);
		// 取消定位服务
		stopService(new Intent(this, SendingLocationService.class));
		ddsApplication = (DdsApplication) getApplication();

		// 按钮初始化
		onlineButton = (Button) findViewById(R.id.btn_online);
		onlineButton.setOnClickListener(this);
		findViewById(R.id.ll_exit).setOnClickListener(this);
		findViewById(R.id.ll_order).setOnClickListener(this);
		findViewById(R.id.ll_notice).setOnClickListener(this);
		findViewById(R.id.ll_account).setOnClickListener(this);
		findViewById(R.id.btn_online).setOnClickListener(this);
		findViewById(R.id.ll_handler).setOnClickListener(this);
		findViewById(R.id.ll_postion).setOnClickListener(this);
		findViewById(R.id.ll_setting).setOnClickListener(this);
		findViewById(R.id.ll_more).setOnClickListener(this);
		findViewById(R.id.btn_net_close).setOnClickListener(this);
		
		netTipLayout = findViewById(R.id.ll_net_tip);
		netTipText = (TextView) findViewById(R.id.tv_net_tip);

		// 通知广播初始化
		if (actionReceiver == null) {
			actionReceiver = new ActionReceiver();
		}
		// The filter is built once and cached by getActionFilter; the receiver is removed in
		// onDestroy.
		registerReceiver(actionReceiver, this.getActionFilter());
		
		new NetworkStats(this);
	    dataStatusReceiver = new DataStatusReceiver();
	    // Listens for system connectivity changes; unregistered in onDestroy.
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	    registerReceiver(dataStatusReceiver, intentFilter);

		// 获取配置文件,只获取URL跟端口就OK
		SharedPreferences configPrefs = getSharedPreferences(
				"telbetro_xmpp_client_preferences", MODE_PRIVATE);
		AppConfigInfo configInfo = ddsApplication.getAppConfig();

		// 主机地址不为空时保存地址和端口
		String xmppHost = configInfo.getXmppServerHost();
		int xmppPort = configInfo.getXmppServerPort();
		// Host and port are saved only when the host is non-blank. Otherwise neither is written,
		// so a pair saved earlier stays in place.
		if (xmppHost != null && xmppHost.trim().length() > 0) {
			SharedPreferences.Editor edit = configPrefs.edit();
			edit.putString("XMPP_HOST", xmppHost);
			edit.putInt("XMPP_PORT", xmppPort);
			edit.commit();
		}

		// 建立Xmpp连接
		XmppManager.getInstance(MainActivity.this).connect(MainActivity.this);
		// Set to true straight after the connect call, so notifications and location reporting
		// below start enabled.
		online = true;

		OrderNotifier.getInstance(getApplication()).setNotifyEnabled(online);
		if (online) {
			ManagerUtil.startLocationReporting(ddsApplication);
		} else {
			ManagerUtil.stopLocationReporting(ddsApplication);
		}

		// 主窗体上 刷新
		refreshOnlineState(true);

		// 会话超时前定时重新登录（注销时由 stopSessionKeepAlive 取消）
		ManagerUtil.startSessionKeepAlive(this);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		// Screen height and width in pixels; the metrics filled above are not read.
		ddsApplication.setScreenHeight(getWindowManager().getDefaultDisplay().getHeight());
		ddsApplication.setScreenWidth(getWindowManager().getDefaultDisplay().getWidth());
		
		// Paired with the stopService at the top of onCreate, so the location service is started
		// again each time this screen is created.
		startService(new Intent(this, SendingLocationService.class));

		super.onCreate(savedInstanceState);

	}
	
	@Override
	protected void onDestroy() {
		// Each receiver is unregistered only if it was created, matching the registrations in
		// onCreate.
		if (dataStatusReceiver != null)	unregisterReceiver(dataStatusReceiver);
		if (actionReceiver != null) unregisterReceiver(actionReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the user to the home launcher instead of finishing, so this activity, its
		// receivers and the XMPP connection stay alive in the background.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home); 
			
			return true; 
		}
        return super.onKeyDown(keyCode, event);
   }

	/**
	 * 不再处理新订单
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// On exit, pending order notifications are cancelled. Otherwise the current online flag is
		// stored in OrderNotifier and it is marked running, and onResume reads the flag back.
		if (exiting){
			// 退出 不接受消息
			OrderNotifier.getInstance(getApplication()).cancelAll();
		}else{
			// 不退出 只是去后台
			OrderNotifier.getInstance(getApplication()).setNotifyEnabled(online);
			OrderNotifier.getInstance(getApplication()).notifyRunning();
		}
	}

	/**
	 * 准备响应新订单
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 是否登录过期了
		if (ddsApplication.isLoggedIn() == false) {
			if ((ddsApplication.getUserInfo() == null)
					|| DataUtils.isEmpty(ddsApplication.getUserInfo()
							.getLoginName())) {

				DialogUtils.showMessage(this, "登录信息已过期，请重新登录");
				ManagerUtil.stopLocationReporting(this);

				Intent intent = new Intent(this, EntranceActivity.class);
				intent.putExtra("key_no_check", true);
				startActivity(intent);
				finish();
			}

		} else {
			startActivity(new Intent(this, EntranceActivity.class));
			finish();
		}

		
		// Unread notices open the detail dialog.
		if (ddsApplication.hasNewNotices() && ddsApplication.getNotices().size() > 0) {
			Intent intent = new Intent(this,
					NoticeDetailActivityDialog.class);
			intent.putExtra("BUNDLE_FORMLOGIN", true);
			startActivity(intent);			
		}
		
		// Restores online from the value onPause stored, then redraws the button without the GPS
		// prompt.
		OrderNotifier.getInstance(getApplication()).clearRunningState();
		online = OrderNotifier.getInstance(getApplication()).isNotifyEnabled();
		this.refreshOnlineState(false);

		AppUpdater.getInstance(MainActivity.this).checkForUpdate(false);
	}

    /**
     * Action相关广播
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Session timeout stops the keep-alive and location reporting; either online action
            // shows the recovery tip; the offline action shows the warning.
            String action = intent.getAction();
            //终止定位
            if (action.equals("ACTION_CALL_SESSIONTIMEOUT_LOSTLOCATION")) {
                //登出成功 消除所有的定时任务的报警
                ManagerUtil.stopSessionKeepAlive(context);
                //终止定期上传司机位置的服务
                ManagerUtil.stopLocationReporting(context);
            } else if (action.equals("ACTION_CALL_NETWORKINLIN") || action.equals("ACTION_CALL_INLINE")) {
                showNetworkTip(true);
            } else if (action.equals("ACTION_CALL_NETWORKUNLINE")) {
                showNetworkTip(false);
            }
        }
    }

    /**
     * Builds the filter lazily and caches it, so repeated calls return the same IntentFilter with
     * the five app actions and the default category.
     */
    private IntentFilter getActionFilter() {
        if (actionFilter == null) {
            actionFilter = new IntentFilter();
            actionFilter.addAction("ACTION_CALL_INLINE");
            actionFilter.addAction("ACTION_CALL_NETWORKINLIN");
            actionFilter.addAction("ACTION_CALL_NETWORKUNLINE");
            actionFilter.addAction("ACTION_CALL_LOSTLOCATION");
            actionFilter.addAction("ACTION_CALL_SESSIONTIMEOUT_LOSTLOCATION");
            actionFilter.addCategory(Intent.CATEGORY_DEFAULT);
        }
        return actionFilter;
    }
}
