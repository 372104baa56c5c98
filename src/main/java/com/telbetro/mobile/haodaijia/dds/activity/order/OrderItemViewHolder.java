/*
 * Holds one order row's views and the order data bound to it; OrderListAdapter fills it and
 * OrderItemClickListener reads it.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.widget.TextView;

final class OrderItemViewHolder {			// 订单列表的单个订单的布局内容
	
	final OrderListAdapter adapter;
	
	OrderItemViewHolder(OrderListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	/**
	 * With orderTaskStatus and position, rewritten on every bind, so a reused row points at its
	 * current order.
	 */
	String orderId; // 订单ID （订单详情返回参数）
	int orderTaskStatus; // 订单操作状态
	int position;
	TextView yearText; // 预约时间的年份
	TextView dateText; 
	TextView moonWeekText; 
	TextView startPlaceText; // 用车地点
	TextView endPlaceText;
	TextView orderNoText;
	TextView statusText;
}
