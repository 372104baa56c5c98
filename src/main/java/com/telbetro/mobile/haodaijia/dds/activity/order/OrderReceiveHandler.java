/*
 * Runs on the receiving activity's handler and turns callback results into screen changes. Codes 1
 * and 2 come from AcceptOrderResponseCallback and 3 and 4 from RejectOrderResponseCallback. 1001
 * comes from OrderDetailResponseCallback, and 1002 from the failure paths of all three. Codes 1
 * and 3 always remove the order from the unreceived list and finish the activity.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class OrderReceiveHandler extends Handler {

	final OrderReceiveActivity_new activity;

	OrderReceiveHandler(OrderReceiveActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 关闭进度条
		if (this.activity.submitDialog != null
				&& this.activity.submitDialog.isShowing()) {
			this.activity.submitDialog.dismiss();
		}
		// The submit progress dialog is closed before the switch, so it closes for every code,
		// including unknown ones.
		switch (msg.what) {
		// Accept succeeded: the result is 100021, the grab screen is closed if it is still alive,
		// and OrderStartingActivity opens with the order's cache index and id.
		case 1: {
			Bundle data = msg.getData();
			String orderId = data.getString("orderId");
			int indexInExecutingOrderInfoList = data.getInt("indexInExecutingOrderInfoList");
			OrderReceiveActivity_new.removeOrderById(
					this.activity, orderId);
			DialogUtils.showMessage(this.activity, "接收订单成功");
			this.activity.setResult(100021);
			// 关闭OrderGrab activity
			if (OrderReceiveActivity_new.grabActivity != null && !OrderReceiveActivity_new.grabActivity.isFinishing()) {
				OrderReceiveActivity_new.grabActivity.finish();
			}

			Intent intent = new Intent(this.activity, OrderStartingActivity.class);
			intent.putExtra("bundle_key_orderinfo_index", indexInExecutingOrderInfoList);
			intent.putExtra("bundle_key_orderinfo_OrderId", orderId);
			this.activity.startActivity(intent);
			this.activity.finish();
		}
			break;
		// Accept refused: the order is removed locally only when deleteOrderInfo is exactly
		// "true"; an empty or other value keeps it.
		case 2: {
			String msgText = (String) msg.obj;

			Bundle data = msg.getData();
			String deleteOrderInfo = data.getString("deleteOrderInfo");
			if ("true".equals(deleteOrderInfo)) {
				String orderId = data.getString("orderId");
				OrderReceiveActivity_new.removeOrderById(
						this.activity, orderId);
			}
			DialogUtils.showMessage(this.activity, msgText);

			// With an order shown, the activity returns 100022 with its id, records that id as the
			// grab screen's removedOrderId, and finishes. With no current order the screen stays
			// open.
			if (this.activity.currentOrder != null) {
				Intent intent = new Intent();
				intent.putExtra(
						"BUNDLE_ORDER_ID",
						this.activity.currentOrder.getOrderId());
				this.activity.setResult(100022, intent);

				if (OrderReceiveActivity_new.grabActivity != null && !OrderReceiveActivity_new.grabActivity.isFinishing()) {
					OrderReceiveActivity_new.grabActivity.removedOrderId = new String(this.activity.currentOrder.getOrderId());
				}

				this.activity.finish();
			}
		}
			break;
		// Reject succeeded: msg.obj holds the order id, which is removed before the activity
		// finishes.
		case 3: {
			String orderId = (String) msg.obj;
			OrderReceiveActivity_new.removeOrderById(this.activity,
					orderId);
			DialogUtils.showMessage(this.activity, "订单任务已处理。");
			this.activity.finish();
		}
			break;
		// Reject refused: the same deleteOrderInfo rule as code 2 applies, but the activity stays
		// open.
		case 4: {
			String msgText = (String) msg.obj;

			Bundle data = msg.getData();
			String deleteOrderInfo = data.getString("deleteOrderInfo");
			if ("true".equals(deleteOrderInfo)) {
				String orderId = data.getString("orderId");
				OrderReceiveActivity_new.removeOrderById(
						this.activity, orderId);
			}
			DialogUtils.showMessage(this.activity, msgText);
		}
			break;
		case 1001:
			// Renders the currentOrder that OrderDetailResponseCallback stored before sending
			// 1001.
			this.activity.showOrderDetail();
			break;

		case 1002:
			// An empty obj, as from sendEmptyMessage, falls back to the generic retry text. While
			// the loading layout is visible, the text replaces its progress bar there instead of a
			// separate message.
			String message = DataUtils.isEmpty(msg.obj) ? "加载失败，请稍后重试！"
					: msg.obj.toString();
			if (this.activity.loadingLayout.getVisibility() == View.VISIBLE) {
				this.activity.loadingBar.setVisibility(View.GONE);
				this.activity.loadingText.setText(message);
			} else {
				DialogUtils.showMessage(this.activity, message);
			}
			break;

		default:
			break;
		}

	}
}
