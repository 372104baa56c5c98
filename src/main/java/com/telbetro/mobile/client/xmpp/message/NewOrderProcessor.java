/*
 * Turns a pushed new-order message into an unreceived order and starts its countdown. It builds an
 * OrderInfo from the "order" object plus top-level push fields and replaces any stored order with
 * the same trimmed id. It then saves the store and tells the store's listener. Next it starts
 * NewOrderService and schedules an OrderTimeoutHandler that drops the order if it is still
 * unreceived when the timeout elapses. Pending handlers stay in pendingTimeouts until they fire
 * and remove themselves.
 */
package com.telbetro.mobile.client.xmpp.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.telbetro.mobile.haodaijia.dds.activity.order.OrderEventListener;
import com.telbetro.mobile.haodaijia.dds.activity.order.UnreceivedOrderStore;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.service.NewOrderService;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class NewOrderProcessor implements BizActionProcessor {

	private final String tag = "BizActionProcessor4NewOrder";

	/**
	 * Timeout handlers still waiting to fire; OrderTimeoutHandler removes its own entry from here
	 * when it runs.
	 */
	List<Handler> pendingTimeouts = null;

	public NewOrderProcessor() {
		super();
		pendingTimeouts = new ArrayList<Handler>(6);
	}

	@Override
	public final void process(Context context, BizMessage message) {

		try {
			String data = message.getBody();
			data = DataUtils.extractJson(data);


			JSONObject body = new JSONObject(data);

			String pushId = body.getString("pushId");
			String smsToCustomer = body.getString("smsToCustomer");
			int timeout = body.getInt("timeout");

			JSONObject json = body.getJSONObject("order");
			String orderId = json.getString("orderId");
			// A blank order id ends processing silently, before any store or service is touched.
			if(orderId.trim().length() == 0)
			{
				return;
			}
			
			String orderNo = json.optString("orderNo");
			String reservedPlace = json.getString("reservedPlace");
			String reservedTime = json.getString("reservedTime");

			OrderInfo order = new OrderInfo(json);
			order.setOrderId(orderId);
			order.setOrderNo(orderNo);
			order.setPushId(pushId);
			order.setReservedPlace(reservedPlace);
			order.setReservedTime(reservedTime);
			order.setOrderTaskStatus(OrderInfo.OrderTaskStatus_Unreceived);
			order.setSmsToCustomer(smsToCustomer);
			order.setReceivedPushOrderTime(System.currentTimeMillis());

			if (UnreceivedOrderStore.getInstance().size() == 0) {
				UnreceivedOrderStore.getInstance().load(context);
			}

			String key = orderId.trim();
			// A repeated push of the same order replaces the stored copy rather than adding a
			// second one.
			if (UnreceivedOrderStore.getInstance().getOrderById(key) != null) {
				UnreceivedOrderStore.getInstance().removeOrder(key);
			}

			UnreceivedOrderStore.getInstance().addOrder(order);
			UnreceivedOrderStore.getInstance().save(context);

			OrderEventListener listener = UnreceivedOrderStore.getInstance()
					.getListener();
			int type = 1;
			if (listener != null) {
				listener.onOrderChanged(type, order);
			}

			// values below 1000 are minutes, convert them to milliseconds
			if (timeout < 1000) {
				// For example, 5 becomes 300000 ms, while 90000 is already in milliseconds and
				// stays; the service then gets 300 or 90 seconds.
				timeout = timeout * 60 * 1000;
			}

			Intent intent = new Intent(context, NewOrderService.class);
			intent.putExtra("ORDER_TIMEOUT", timeout / 1000);
			context.startService(intent);

			// The no-argument Handler constructor binds to the current thread's Looper, so process
			// has to run on a thread that has one.
			Handler handler = new OrderTimeoutHandler(this, order, context);
			handler.sendEmptyMessageDelayed(0, timeout);

			this.pendingTimeouts.add(handler);

			new OrderNotifier(context).notifyOrder(
					61000, order);
		} catch (JSONException e) {
			Toast.makeText(context, "处理接收新订单时发生异常，请联系订单管理员。",
					Toast.LENGTH_LONG).show();
			Log.e(tag, "处理接收新订单时发生异常，请联系订单管理员。", e);
		}
	}
	
	
	
	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		pendingTimeouts.clear();
	}
}
