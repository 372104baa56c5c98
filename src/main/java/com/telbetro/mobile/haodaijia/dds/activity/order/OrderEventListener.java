/*
 * Callback a store invokes after its orders change, given an action code and an order.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

public interface OrderEventListener {
	void onOrderChanged(int action, OrderInfo changed);
}
