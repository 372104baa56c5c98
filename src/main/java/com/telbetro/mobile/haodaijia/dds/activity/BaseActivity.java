/*
 * Base for the app's activities: it keeps the application object, shows a network status banner,
 * holds an optional progress dialog and reports pause and resume to an OrderNotifier. onCreate
 * expects the subclass layout to be set already, since it looks up the banner and its close
 * button. The banner changes only through showNetworkState. registerNetworkReceiver creates a
 * NetworkStateReceiver with this activity, and onDestroy unregisters it only if it was ever
 * created.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

public class BaseActivity extends Activity {

	public DdsApplication app;
	private NetworkStateReceiver networkReceiver;
	private OrderNotifier orderNotifier = new OrderNotifier(this);
	private IntentFilter networkFilter = null;
	/**
	 * True while the offline banner is shown; it lets showNetworkState tell a restored connection
	 * apart from one that was never lost.
	 */
	boolean networkUnavailable = false;

	private ProgressDialog progressDialog;

	// 提供网络不可用提示
	View netTipView;
	TextView netTipText;

	// 根据网络连接状态显示提示，恢复连接后3秒自动隐藏
	static void showNetworkState(BaseActivity activity, boolean connected) {
		// Offline shows the banner in yellow and sets the flag. Connected after being offline
		// shows it in green, clears the flag and schedules a hide after 3000 ms. Connected while
		// already online does nothing, so repeated online events leave the banner alone.
		if (!connected) {
			activity.netTipView.setVisibility(View.VISIBLE);
			activity.netTipText.setText("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
			activity.netTipText.setTextColor(Color.YELLOW);
			activity.networkUnavailable = true;
		} else if (activity.networkUnavailable) {
			activity.netTipView.setVisibility(View.VISIBLE);
			activity.netTipText.setText("\u7f51\u7edc\u5df2\u7ecf\u6b63\u5e38\u8fde\u63a5");
			activity.netTipText.setTextColor(Color.GREEN);
			activity.networkUnavailable = false;
			// new Handler() binds to the calling thread's Looper, so this must run on the UI
			// thread or another thread that has a Looper.
			new Handler().postDelayed(new HideViewRunnable(activity), 3000L);
		}
	}

	final void showNetworkState(boolean connected) {
		showNetworkState(this, connected);
	}

	public final void setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public final ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	protected final void registerNetworkReceiver() {
		// The receiver and the filter are each built on the first call and reused later. The
		// filter matches the five custom actions below with the default category.
		if (networkReceiver == null) {
			networkReceiver = new NetworkStateReceiver(this);
		}
		NetworkStateReceiver receiver = networkReceiver;
		if (networkFilter == null) {
			networkFilter = new IntentFilter();
			networkFilter.addAction("ACTION_CALL_INLINE");
			networkFilter.addAction("ACTION_CALL_NETWORKINLIN");
			networkFilter.addAction("ACTION_CALL_NETWORKUNLINE");
			networkFilter.addAction("ACTION_CALL_LOSTLOCATION");
			networkFilter.addAction("ACTION_CALL_SESSIONTIMEOUT_LOSTLOCATION");
			networkFilter.addCategory(Intent.CATEGORY_DEFAULT);

		}
		registerReceiver(receiver, networkFilter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app is filled in only when it is still null; onResume repeats the same check.
		if (app == null) {
			app = (DdsApplication) this.getApplication();
		}

		netTipView = findViewById(R.id.ll_net_tip);
		netTipText = (TextView) findViewById(R.id.tv_net_tip);

		View closeBtn = findViewById(R.id.btn_net_close);
		closeBtn.setOnClickListener(new HideViewClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with clearRunningState in onResume, so the notifier sees every pause of a page
		// and the resume that follows it.
		orderNotifier.notifyRunning();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (app == null) {
			app = (DdsApplication) this.getApplication();
		}
		orderNotifier.clearRunningState();
	}
}
