/*
 * Maps the app's status broadcasts to notifier and service changes. Coming online stops
 * SessiongTimeOutService and re-enables notifications. Network up or down resets or refreshes the
 * running notification. A session timeout disables notifications, starts SessiongTimeOutService
 * and stops location reporting. Lost location disables notifications and plays according to the
 * BUNDLE_IS_PLAY extra.
 */
package com.telbetro.mobile.haodaijia.dds.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.service.SessiongTimeOutService;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

public class SetOnlineStatusButtonBroadcastReceiver extends BroadcastReceiver {
	
	public SetOnlineStatusButtonBroadcastReceiver()
	{
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Nothing happens unless the application object is a DdsApplication, so the cast below
		// cannot fail.
		if (context != null &&  context.getApplicationContext() instanceof DdsApplication)
		{
			DdsApplication application = (DdsApplication)context.getApplicationContext();
			// Putting the constant first keeps a null action from throwing; such an intent matches
			// no branch.
			if ("ACTION_CALL_INLINE".equals(intent.getAction()))
			{
				context.stopService(new Intent(application,SessiongTimeOutService.class));
				OrderNotifier.getInstance(application).setNotifyEnabled(true);
				OrderNotifier.getInstance(application).resetRunning();
				ManagerUtil.isNetworkAvailable(application);
			} else
			if ("ACTION_CALL_NETWORKINLIN".equals(intent.getAction()))
			{
				OrderNotifier.getInstance(application).resetRunning();
			} else
			if ("ACTION_CALL_NETWORKUNLINE".equals(intent.getAction()))
			{
				OrderNotifier.getInstance(application).refreshRunning();
			} else
			if ("ACTION_CALL_SESSIONTIMEOUT_LOSTLOCATION".equals(intent.getAction()))
			{
				OrderNotifier.getInstance(application).setNotifyEnabled(false);
				OrderNotifier.getInstance(application).notifyAppRunning(true);
				context.startService(new Intent(application,SessiongTimeOutService.class));
				ManagerUtil.stopLocationReporting(application);
			} else
			if ("ACTION_CALL_LOSTLOCATION".equals(intent.getAction()))
			{
				OrderNotifier.getInstance(application).setNotifyEnabled(false);
				// The extra defaults to false when it is absent.
				OrderNotifier.getInstance(application).notifyAppRunning(intent.getBooleanExtra("BUNDLE_IS_PLAY", false));
			}
		}
	}

}
