/*
 * Removes cached executing orders whose cancel request has waited past its automatic-allow time.
 * It walks ExecutingOrderInfoCache's order list, removes each qualifying order by id and reports
 * it to the cache's listener with -1 and the order. The cache is saved once at the end, and only
 * when something was removed.
 */
package com.telbetro.mobile.haodaijia.dds.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telbetro.mobile.haodaijia.dds.activity.order.ExecutingOrderInfoCache;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderEventListener;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

import java.util.Iterator;
import java.util.List;

public class CallDeleteLocalOrderInfoReceiver extends BroadcastReceiver
{

    public CallDeleteLocalOrderInfoReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean isDelete;
        List<OrderInfo> listOrder;
        long systemTime;
        long autoTime;
        long applyTime;
        isDelete = false;
        // Read once, so every order is compared against the same instant.
        systemTime = System.currentTimeMillis();
        listOrder = ExecutingOrderInfoCache.getInstance().getOrders();
        OrderInfo order;
        for(Iterator<OrderInfo> iterator = listOrder.iterator(); iterator.hasNext();)
        {
            order = iterator.next();
            // Orders whose cancel status differs from the apply value are skipped.
            if(order.getApplyCancelTaskStatus() != OrderInfo.Apply_Cancel_Task_Status_Apply.intValue())
                continue;
            autoTime = order.getTimeForAutoAllowedCancelOrder();
            applyTime = order.getApplyCancelTaskMillisecond();
            // Both times must be positive, and an order qualifies only when now is past applyTime
            // plus autoTime. For example, applied at 1,000,000 ms with a 60,000 ms allowance, it
            // is removed from 1,060,001 ms on.
            if(autoTime <= 0L || applyTime <= 0L || systemTime <= autoTime + applyTime)
                continue;
            ExecutingOrderInfoCache.getInstance().removeOrder(order.getOrderId());
            isDelete = true;
            OrderEventListener orderEventListener = ExecutingOrderInfoCache.getInstance().getListener();
            if(orderEventListener != null)
                orderEventListener.onOrderChanged(-1, order);
        }


        if(isDelete)
        {
            // A single save after the loop avoids one write per removed order.
            ExecutingOrderInfoCache.getInstance().save(context);
        }
    }
}
