/*
 * Applies the server's answer to a cancel request for an order in the executing-order cache. The
 * order id and the result come from the "order" object of the JSON body. A passed result marks the
 * order canceled and removes it from the cache, and any other value resets its cancel-request
 * state to normal. Either way the cache is saved, its listener hears of the change and a
 * notification is raised, while an id the cache lacks is ignored.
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

import org.json.JSONException;
import org.json.JSONObject;

final class AuditResultCancelOrderProcessor implements BizActionProcessor {

	private final String tag = "BizActionProcessor4AuditResultForCancelOrder";

	@Override
	public final void process(Context context, BizMessage message) {

		try {
			String data = message.getBody();
			data = DataUtils.extractJson(data);

			JSONObject body = new JSONObject(data);

			JSONObject json = body.getJSONObject("order");
			String orderId = json.getString("orderId");
			int status = json.getInt("applyCancelTaskStatus");

			// An empty cache is treated as not yet loaded and is filled from storage before the
			// lookup.
			if (ExecutingOrderInfoCache.getInstance().size() == 0) {
				ExecutingOrderInfoCache.getInstance().load(context);
			}

			OrderInfo order = ExecutingOrderInfoCache.getInstance()
					.getOrderById(orderId);
			if (order != null) {
				// The listener gets type 0 when the order stays in the cache and -1 when it was
				// removed.
				int type = 0;
				int message_id;
				if (status == OrderInfo.Apply_Cancel_Task_Status_Passed) {
					order.setApplyCancelTaskStatus(OrderInfo.Apply_Cancel_Task_Status_Passed);
					order.setOrderTaskStatus(OrderInfo.OrderTaskStatus_Canceled);
						ExecutingOrderInfoCache.getInstance().removeOrder(
								orderId);

					type = -1;
					message_id = 63000;
				}
				else
				{
					order.setApplyCancelTaskStatus(OrderInfo.Apply_Cancel_Task_Status_Normal);
					message_id = 64000;
				}
				ExecutingOrderInfoCache.getInstance().save(context);
				
				OrderEventListener listener = ExecutingOrderInfoCache
						.getInstance().getListener();
				if (listener != null) {
					listener.onOrderChanged(type, order);
				}
				new OrderNotifier(context).notifyOrder(message_id, order);
			}
		} catch (JSONException e) {
			// Only JSON errors reach this toast and log, such as a missing "order", "orderId" or
			// "applyCancelTaskStatus" key.
			Toast.makeText(context,
					"处理审核取消订单结果时发生异常，请联系订单管理员。", Toast.LENGTH_LONG)
					.show();
			Log.e(tag, "处理审核取消订单结果时发生异常，请联系订单管理员。", e);
		}
	}

}
