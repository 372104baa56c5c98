/*
 * Handles a server-side cancellation of an executing order, identified by the top-level "orderId"
 * of the message's JSON body. The order is marked as canceled by the system and dropped from the
 * executing-order cache, and the cache is saved. Only then are the listener and the notifier told,
 * so they see the stored state. An id not in the cache is ignored.
 */
package com.telbetro.mobile.client.xmpp.message;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.telbetro.mobile.haodaijia.dds.activity.order.ExecutingOrderInfoCache;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderEventListener;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

import org.json.JSONObject;

final class CancelOrderProcessor implements BizActionProcessor {

	private final String tag = "BizActionProcessor4CancleOrder";

	@Override
	public final void process(Context context, BizMessage message) {
		try {
			String data = message.getBody();
			data = DataUtils.extractJson(data);

			JSONObject body = new JSONObject(data);

			String orderId = body.getString("orderId");
			// An empty cache is loaded from storage first, since it may not have been read yet.
			if (ExecutingOrderInfoCache.getInstance().size() == 0) {
				ExecutingOrderInfoCache.getInstance().load(context);
			}

			OrderInfo order = ExecutingOrderInfoCache.getInstance()
					.getOrderById(orderId);
			if (order != null) {

				order.setApplyCancelTaskStatus(OrderInfo.Apply_Cancel_Task_Status_Sys);
				order.setOrderTaskStatus(OrderInfo.OrderTaskStatus_Canceled);
				int type = -1;
				ExecutingOrderInfoCache.getInstance().removeOrder(orderId);
				ExecutingOrderInfoCache.getInstance().save(context);

				OrderEventListener listener = ExecutingOrderInfoCache
						.getInstance().getListener();
				if (listener != null) {
					listener.onOrderChanged(type, order);
				}
				OrderNotifier.getInstance(context).notifyOrder(
						63011,
						order);
			}
		} catch (Exception e) {
			// Any exception ends here, not only JSON errors.
			Toast.makeText(context, "处理更新订单时发生异常，请联系订单管理员。",
					Toast.LENGTH_LONG).show();
			Log.e(tag, "处理更新订单时发生异常，请联系订单管理员。", e);
		}
	}
}
