/*
 * A single shared OrderStore for unreceived orders, created when the class loads and reached
 * through getInstance.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

public final class UnreceivedOrderStore extends OrderStore
{
    private static UnreceivedOrderStore instance = new UnreceivedOrderStore();

    private final String listKey = "ListForUnreceivedOrderInfo";

    private final String dirPath = "/telbetro/daijia.me/driverdata/unreceived_order/";

    private final String fileName = "unreceived_order.json";

    private final String prefsName = "spNameForUnreceivedOrderInfo";

    private UnreceivedOrderStore()
    {
    }

    public static UnreceivedOrderStore getInstance()
    {
	return instance;
    }

    @Override
    protected final String getType()
    {
	// Reports "pushOrders" to the OrderStore base as this store's type.
	return "pushOrders";
    }
}
