/*
 * Single shared OrderStore for orders in progress, created eagerly when the class loads; the
 * private constructor leaves getInstance as the only way to reach it.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

public final class ExecutingOrderInfoCache extends OrderStore {
	private static ExecutingOrderInfoCache instance = new ExecutingOrderInfoCache();
	private final String                   listKey = "ListForExecutingOrderInfo";
	private final String             directoryPath = "/telbetro/daijia.me/driverdata/executing_order/";
	private final String                  fileName = "executing_order.json";
	private final String                    spName = "spNameForExecutingOrderInfo";

	private ExecutingOrderInfoCache() {
	}

	@Override
	protected final String getType() {
		// Type string that this store reports to its OrderStore base.
		return "executingOrders";
	}

	public static ExecutingOrderInfoCache getInstance() {
		return instance;
	}
}
