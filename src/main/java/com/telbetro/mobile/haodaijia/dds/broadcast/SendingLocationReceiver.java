/*
 * Starts SendingLocationService only when the broadcast's action equals the sending-location
 * action string; empty or other actions do nothing.
 */
package com.telbetro.mobile.haodaijia.dds.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telbetro.mobile.haodaijia.dds.service.SendingLocationService;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

public class SendingLocationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!DataUtils.isEmpty(intent.getAction())) {
			if (intent.getAction().equals("com.dds.cdsa.action.sending.location")) {
				Intent sendingLocationService = new Intent(context, SendingLocationService.class);
				context.startService(sendingLocationService);
			}
		}
	}
}
