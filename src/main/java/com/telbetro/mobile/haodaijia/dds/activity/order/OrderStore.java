package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Orders kept in memory and saved in the app's shared preferences under getType(). The store does
 * not call its listener itself: whoever changes the orders tells it (1 added, -1 removed, 0
 * changed).
 */
public abstract class OrderStore {
	/**
	 * All subclasses share one preferences file, and getType() keeps their entries apart, so each
	 * subclass needs a distinct key.
	 */
	private static final String PREFS_NAME = "order_store";

	/**
	 * Copy-on-write, so callers may remove orders while they iterate over getOrders().
	 */
	private final List<OrderInfo> orders = new CopyOnWriteArrayList<OrderInfo>();
	private OrderEventListener listener;

	/**
	 * The key the orders are saved under.
	 */
	protected abstract String getType();

	/**
	 * The live list (DdsApplication's pending/grab order lists are these).
	 */
	public final List<OrderInfo> getOrders() {
		return orders;
	}

	public final int size() {
		return orders.size();
	}

	public final OrderInfo getOrder(int index) {
		return orders.get(index);
	}

	/**
	 * Returns null when no order has that id.
	 */
	public final OrderInfo getOrderById(String orderId) {
		for (OrderInfo order : orders) {
			// A null argument matches nothing, and stored orders without an id are skipped.
			if (order.getOrderId() != null && order.getOrderId().equals(orderId)) {
				return order;
			}
		}
		return null;
	}

	public final int indexOf(OrderInfo order) {
		return orders.indexOf(order);
	}

	public final void addOrder(OrderInfo order) {
		// There is no duplicate check: an id added twice gives two entries, and lookups return the
		// first.
		orders.add(order);
	}

	public final void removeOrder(String orderId) {
		OrderInfo order = getOrderById(orderId);
		if (order != null) {
			// Only the first order with that id is removed.
			orders.remove(order);
		}
	}

	public final void setListener(OrderEventListener listener) {
		this.listener = listener;
	}

	public final OrderEventListener getListener() {
		return listener;
	}

	/**
	 * Writes every order as its toString JSON, which OrderInfo.init reads back.
	 */
	public final void save(Context context) {
		JSONArray array = new JSONArray();
		for (OrderInfo order : orders) {
			array.put(order.toString());
		}
		// commit writes synchronously, so the caller waits for the disk write.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(getType(), array.toString()).commit();
	}

	/**
	 * Adds the saved orders whose id is not in memory yet, so orders already held keep their
	 * object (and index); callers clear the list first for a fresh reload. An order that cannot be
	 * read is printed and skipped.
	 */
	public final void load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		try {
			// A missing key reads as an empty array, so nothing is added.
			JSONArray array = new JSONArray(prefs.getString(getType(), "[]"));
			for (int i = 0; i < array.length(); i++) {
				try {
					OrderInfo order = new OrderInfo(new JSONObject(array.getString(i)));
					if (getOrderById(order.getOrderId()) == null) {
						orders.add(order);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Names the callers use for the methods above.
	public final int getCount() { return size(); }
	public final OrderInfo get(int index) { return getOrder(index); }
	public final OrderInfo getOrder(String orderId) { return getOrderById(orderId); }
	public final void remove(String orderId) { removeOrder(orderId); }
	public final OrderEventListener getEventListener() { return getListener(); }
	public final void init(Context context) { load(context); }
}
