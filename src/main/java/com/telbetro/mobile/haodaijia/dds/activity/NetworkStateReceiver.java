/*
 * Receiver that maps four custom action strings to BaseActivity.showNetworkState.
 * ACTION_CALL_INLINE and ACTION_CALL_NETWORKINLIN pass true, while ACTION_CALL_NETWORKUNLINE and
 * ACTION_CALL_LOSTLOCATION pass false. Any other action is ignored, and a lost location shows the
 * same state as a lost network.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听网络变化状态的广播接收器
 */
final class NetworkStateReceiver extends BroadcastReceiver {
	
	private final BaseActivity activity;
	
	NetworkStateReceiver(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("ACTION_CALL_INLINE".equals(intent.getAction())) {
			activity.showNetworkState(true);
		} else if ("ACTION_CALL_NETWORKINLIN".equals(intent.getAction())) {
			// 网络联通
			activity.showNetworkState(true);
		} else if ("ACTION_CALL_NETWORKUNLINE".equals(intent.getAction())) {
			// 网络断开
			activity.showNetworkState(false);
		} else if ("ACTION_CALL_LOSTLOCATION".equals(intent.getAction())) {
			// 定位丢失
			activity.showNetworkState(false);
		}
	}
	
}
