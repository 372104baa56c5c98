/*
 * Handles the meter activity's messages on its thread: finishing the meter and moving to the
 * submit screen, showing errors, applying the fare config or offering to delete an order. Whatever
 * the message, the activity's wait dialog is dismissed at the end if it is showing.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.file.FileUtil;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;

final class OrderMeterMessageHandler extends Handler {

	final OrderMeterActivity activity;

	OrderMeterMessageHandler(OrderMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			// Status 4 is the value OrderItemClickListener maps to the submit screen.
			activity.orderInfo.setOrderTaskStatus(4);
			activity.orderInfo.setServiceEndTime(activity.serviceEndTime);
			activity.orderInfo.setWaitMoney(String.valueOf(activity.waitFee));
			activity.orderInfo.setPhoneRealMoney(String.valueOf(activity.totalFare));
			activity.orderInfo.setPhoneWaitTime(String.valueOf(activity.waitMinutes));
			// Card money is the total less the wait fee; with totalFare 58 and waitFee 8 it is 50.
			activity.orderInfo.setPhoneCardMoney(String.valueOf(activity.totalFare - activity.waitFee));
			activity.orderInfo.setPhoneWaitMoney(String.valueOf(activity.waitFee));
			String fileName = activity.orderInfo.getOrderId() + "_p.txt";
			// One comma-separated line with a trailing comma: wait fee, real fare, wait time, map
			// distance, card money.
			String line = activity.orderInfo.getWaitMoney() + "," + activity.orderInfo.getPhoneRealMoney() + "," + activity.orderInfo.getPhoneWaitTime() + "," + activity.orderInfo.getDisByMap()
					+ "," + activity.orderInfo.getPhoneCardMoney() + ",";

			FileUtil.writeFile(PathUtil.getDataDir(activity) + fileName, line);

			// The cache is saved before the index lookup and before the submit screen opens the
			// order by index and id.
			ExecutingOrderInfoCache.getInstance().save(activity);

			int orderIndex = ExecutingOrderInfoCache.getInstance().indexOf(activity.orderInfo);

			Intent intent = new Intent(activity, OrderSubmitActivity.class);
			intent.putExtra("bundle_key_orderinfo_index", orderIndex);
			intent.putExtra("bundle_key_orderinfo_OrderId", activity.orderInfo.getOrderId());
			activity.startActivity(intent);
			activity.finish();
			break;
		case 3002:
			DialogUtils.showMessage(activity, "操作失败，数据格式异常。");
			break;
		case 3001:
			DialogUtils.showMessage(activity, "操作失败，请检查网络环境。响应码：" + msg.obj);
			break;
		case 10110:
			OrderMeterActivity.applyFareConfig(activity, msg);
			break;
		default:
			String tip = null;
			// This branch serves 10111 and any other unlisted code; an obj that DataUtils.isEmpty
			// reports as empty gives the generic network tip.
			if (DataUtils.isEmpty(msg.obj)) {
				tip = "网络连接失败，请稍后重试";
			} else {
				tip = msg.obj.toString();
			}
			boolean showDialog = true;
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String deleteOrderInfo = bundle.getString("deleteOrderInfo");
				// Only the exact string "true" turns the tip into a confirm dialog whose button
				// deletes the order and closes the activity; the plain message is then skipped.
				if ("true".equals(deleteOrderInfo)) {
					String orderId = bundle.getString("orderId");
					DialogUtils.showDialog(activity, "提示", tip, "确定", null, null, new DeleteOrderDialogListener(this, orderId));
					showDialog = false;
				}
			}
			if (showDialog) {
				DialogUtils.showMessage(activity, tip);
			}
		}
		if (activity.waitDialog.isShowing()) {
			activity.waitDialog.dismiss();
		}

	}
}
