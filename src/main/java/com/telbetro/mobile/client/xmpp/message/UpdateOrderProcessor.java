/*
 * Refreshes an order in the executing-order cache from the JSON body of an update message, keyed
 * by its trimmed top-level "orderId". The order's fields are reinitialised from the body while its
 * local cancel-request and task states are carried over, and then the cache is saved. The listener
 * and a notification get the order as looked up again after the refresh, and unknown ids are only
 * logged.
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

final class UpdateOrderProcessor implements BizActionProcessor {

	private final String tag = "BizActionProcessor4UpdateOrder";

	@Override
	public final void process(Context context, BizMessage message) {
		try {
			String data = message.getBody();
			data = DataUtils.extractJson(data);

			JSONObject body = new JSONObject(data);
			String orderId = body.getString("orderId");
			// An empty cache is read from storage before the lookup.
			if (ExecutingOrderInfoCache.getInstance().size() == 0) {
				ExecutingOrderInfoCache.getInstance().load(context);
			}

			String key = orderId.trim();
			OrderInfo order = ExecutingOrderInfoCache.getInstance().getOrderById(key);
			if (order != null) {

				// keep the local task states across the refresh from the server data
				int applyCancelTaskStatus = order.getApplyCancelTaskStatus();
				int orderTaskStatus = order.getOrderTaskStatus();
				order.init(body);
				order.setApplyCancelTaskStatus(applyCancelTaskStatus);
				order.setOrderTaskStatus(orderTaskStatus);

				ExecutingOrderInfoCache.getInstance().save(context);
				// Looks the order up again by the id it holds after init, so the listener and the
				// notifier only hear of an order the cache still returns.
				String updatedOrderId = order.getOrderId();
				OrderInfo newOrder = ExecutingOrderInfoCache.getInstance().getOrderById(updatedOrderId);
				if (newOrder == null) {
					Log.e(tag, "更新后的订单不存在了。orderId: [" + updatedOrderId + "]");
				} else {
					OrderEventListener listener = ExecutingOrderInfoCache.getInstance()
							.getListener();
					if (listener != null) {
						int type = 0;
						listener.onOrderChanged(type, newOrder);
					}

					new OrderNotifier(context).notifyOrder(
							62000, newOrder);
				}
			} else {
				Log.e(tag, "Not existed the match OrderInfo by orderId: ["
						+ key + "]");
			}
		} catch (Exception e) {
			// Any exception is caught here, not only a JSON one.
			Toast.makeText(context, "处理更新订单时发生异常，请联系订单管理员。",
					Toast.LENGTH_LONG).show();
			Log.e(tag, "处理更新订单时发生异常，请联系订单管理员。", e);
		}

	}
}
