/*
 * Dialog click handler for one order. Choice 0 opens CameraActivity and choice 1 opens
 * SignActivity, and each receives the order id under BUNDLE_ORDER_ID. Any other value does
 * nothing.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.telbetro.mobile.haodaijia.dds.activity.camera.CameraActivity;
import com.telbetro.mobile.haodaijia.dds.activity.order.SignActivity;

final class OrderActionListener implements DialogInterface.OnClickListener {
	
	private final Context context;
	private final String orderId;
	
	OrderActionListener(Context context, String orderId) {
		this.context = context;
		this.orderId = orderId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only 0 and 1 are matched. Dialog button codes such as BUTTON_POSITIVE are negative, so
		// they fall through without starting anything.
		switch (which) {
		case 0:
			Intent intent = new Intent(context, CameraActivity.class);
			intent.putExtra("BUNDLE_ORDER_ID", new String(orderId));
			
			context.startActivity(intent);
			break;
		case 1:
			intent = new Intent(context, SignActivity.class);
			intent.putExtra("BUNDLE_ORDER_ID", new String(orderId));
			
			context.startActivity(intent);
			break;
		}
	}

}
