/*
 * Receives the outcome of an order submission on the handler's thread and updates the new-order
 * screen. Message 1 opens OrderStartingActivity for the accepted order and closes this screen;
 * message 2 shows an error text.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class OrderNewHandler extends Handler {
	OrderNewHandler(OrderNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Every message first closes the submit progress dialog if it is showing.
		if(this.activity.submitDialog != null && this.activity.submitDialog.isShowing()) {
			this.activity.submitDialog.cancel();
		}

		Bundle data;
		Intent intent;
		String orderId;
		int index;
		// Codes other than 1 and 2 only close the dialog.
		switch(msg.what) {
		case 1:
			data = msg.getData();
			orderId = data.getString("orderId");
			index = data.getInt("indexInExecutingOrderInfoList");
			DialogUtils.showMessage(this.activity, "接收订单成功");
			intent = new Intent(this.activity, OrderStartingActivity.class);
			// The extras carry the order's index in ExecutingOrderInfoCache and its id, both taken
			// from the message data.
			intent.putExtra("bundle_key_orderinfo_index", index);
			intent.putExtra("bundle_key_orderinfo_OrderId", orderId);
			this.activity.startActivity(intent);
			this.activity.finish();
			break;
		case 2:
			// An empty obj falls back to the generic server busy text.
			if(DataUtils.isEmpty(msg.obj)) {
				DialogUtils.showMessage(this.activity, R.string.alert_server_busy);
			} else {
				String text = msg.obj.toString();
				// Turn escaped "\n" sequences from the server into real line breaks
				if(text.indexOf("\\n") >= 0) {
					// The pattern matches a literal backslash followed by n, and each such pair
					// becomes one real line break.
					text = text.replaceAll("\\\\n", "\n");
				}

				DialogUtils.showMessage(this.activity, text);
			}
		}

	}

	final OrderNewActivity activity;
}
