/*
 * Applies the results of task operations to the order on OrderStartingActivity. Codes 1, 2 and 3
 * set the order's task status to 2, 3 and 4. Each stamps the activity's currentTime as the arrive,
 * service start or service end time and saves ExecutingOrderInfoCache. Code 2 then opens
 * OrderMeterActivity and code 3 opens OrderSubmitActivity, and both finish this screen. Codes 5,
 * 3001 and 3002 report failures, and code 6 shows a pending cancel request.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class OrderStartingHandler extends Handler {

	final OrderStartingActivity activity;

	OrderStartingHandler(OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Runs for every message, success or failure, before the switch acts on it.
		OrderStartingActivity.cancelSubmitDialog(activity);

		switch (msg.what) {
		// Arrival: the arrive row appears and the button now offers service start; the status text
		// is rebuilt after the change, so it reflects status 2.
		case 1:
			this.activity.orderInfo
					.setOrderTaskStatus(2);
			this.activity.orderInfo.setArriveTime(this.activity.currentTime);

			this.activity.arriveTimeText
					.setText(OrderStartingActivity
							.trimToDateTime(this.activity.orderInfo
									.getArriveTime()));

			this.activity.arriveStartLayout.setVisibility(View.VISIBLE);
			this.activity.operateButton.setText("开始服务");
			String orderStatus = OrderMainActivity.describeOrderStatus(this.activity.orderInfo);
			this.activity.orderStatusText.setText(orderStatus);

			ExecutingOrderInfoCache.getInstance().save(this.activity);
			break;
		case 2: {
			this.activity.orderInfo
					.setOrderTaskStatus(3);
			this.activity.orderInfo.setServiceStartTime(this.activity.currentTime);

			this.activity.serviceStartTimeText
					.setText(OrderStartingActivity
							.trimToDateTime(this.activity.orderInfo
									.getServiceStartTime()));

			this.activity.arriveLeaveLayout.setVisibility(View.VISIBLE);
			String statusText = OrderMainActivity.describeOrderStatus(this.activity.orderInfo);
			this.activity.orderStatusText.setText(statusText);

			ExecutingOrderInfoCache.getInstance().save(this.activity);
			
			// The meter screen gets only the order id, not the cache index.
			Intent intent = new Intent(this.activity, OrderMeterActivity.class);
			intent.putExtra("bundle_key_orderinfo_OrderId", this.activity.orderInfo.getOrderId());
			this.activity.startActivity(intent);
			this.activity.finish();
		}
			break;
		case 3: {
			this.activity.orderInfo
					.setOrderTaskStatus(4);
			this.activity.orderInfo.setServiceEndTime(this.activity.currentTime);

			ExecutingOrderInfoCache.getInstance().save(this.activity);
			
			// The index is read after saving and passed with the order id to the submit screen.
			int index = ExecutingOrderInfoCache.getInstance().indexOf(this.activity.orderInfo);
			Intent intent = new Intent(this.activity, OrderSubmitActivity.class);
			intent.putExtra("bundle_key_orderinfo_index", index);
			intent.putExtra(
					"bundle_key_orderinfo_OrderId",
					this.activity.orderInfo.getOrderId());
			this.activity.startActivity(intent);
			this.activity.finish();
		}
			break;
		case 5:

			// An empty obj falls back to the generic failure text.
			String msgText = DataUtils.isEmpty(msg.obj) ? "操作失败，请稍后重试。"
					: msg.obj.toString();
			boolean isDialogShowed = false;

			Bundle data = msg.getData();
			if (data != null) {
				String deleteOrderInfo = data.getString("deleteOrderInfo");
				// When the server flags the order for deletion, a dialog replaces the plain
				// message; its button removes the order from the cache and closes the screen.
				// isDialogShowed keeps both from appearing.
				if ("true".equals(deleteOrderInfo)) {
					String orderId = data.getString("orderId");
					DialogUtils.showDialog(this.activity, "提示", msgText, "确定",
							null, null, new StartingDeleteOrderDialogListener(this,
									orderId));
					isDialogShowed = true;
				}
			}
			if (!isDialogShowed) {
				DialogUtils.showMessage(this.activity, msgText);
			}

			break;
		case 3002:
			DialogUtils.showMessage(this.activity, "操作失败，数据格式异常。");
			break;
		case 3001:
			// msg.obj is appended as the response code.
			DialogUtils.showMessage(this.activity, "操作失败，请检查网络环境。响应码："
					+ msg.obj);
			break;
		// Cancel requested: the bottom operation bar stays hidden until OrderStatusCallback shows
		// it again once the cancel status is back to normal.
		case 6: {

			String statusText = OrderMainActivity.describeOrderStatus(this.activity.orderInfo);
			this.activity.orderStatusText.setText(statusText);
			this.activity.findViewById(R.id.ll_bottom_operate).setVisibility(View.GONE);
			DialogUtils.showMessage(this.activity, "已申请取消订单，请等待确认。");
		}
			break;
		}
	}

}
