/*
 * List adapter that reads every row straight from the ExecutingOrderInfoCache singleton instead of
 * keeping its own copy, so the list shows whatever the cache holds when rows are drawn. Each row
 * view carries a tagged OrderItemViewHolder and one click listener, both set when the view is
 * first inflated.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

final class OrderListAdapter extends BaseAdapter {
	
	final OrderMainActivity activity;
	
	private LayoutInflater inflater;

	//构造函数
	public OrderListAdapter(OrderMainActivity activity, Context ctx) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public final int getCount() {
		// The size is read on every call, so the count follows the cache whenever the list asks
		// again.
		return ExecutingOrderInfoCache.getInstance().size();
	}

	@Override
	public final Object getItem(int position) {
		return ExecutingOrderInfoCache.getInstance().getOrder(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id, so ids shift when an earlier order is removed.
		return position;
	}

	// 列表的个项
	@Override
	public final View getView(int i, View view, ViewGroup parent) {
		// This assumes i is within the cache size; the order is used without a null check.
		OrderInfo orderInfo = ExecutingOrderInfoCache.getInstance().getOrder(i);

		final OrderItemViewHolder holder;
		// A view is reused only if its tag is an OrderItemViewHolder; otherwise a new row is
		// inflated without a parent and its views are looked up once.
		if (view != null && view.getTag() instanceof OrderItemViewHolder) {
			holder = (OrderItemViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.order_starting_item, null);
			holder = new OrderItemViewHolder(this);// 创建单项视图
			holder.yearText = ((TextView) view.findViewById(R.id.txt_time_year));
			holder.dateText = ((TextView) view.findViewById(R.id.txt_time_date));
			holder.moonWeekText = ((TextView) view.findViewById(R.id.txt_time_moon_week));
			holder.startPlaceText = ((TextView) view.findViewById(R.id.tv_start_name));
			holder.endPlaceText = ((TextView) view.findViewById(R.id.tv_end_name));
			holder.orderNoText = ((TextView) view.findViewById(R.id.tv_orderno));
			holder.statusText = ((TextView) view.findViewById(R.id.tv_orderTaskStatus));

			view.setTag(holder);

			// 订单Item被点击
			view.setOnClickListener(new OrderItemClickListener(this, holder));
		}

		// These three fields are refreshed on every bind, which keeps the listener set at creation
		// correct after the row is recycled for another order.
		holder.orderId = orderInfo.getOrderId();
		holder.orderTaskStatus = orderInfo.getOrderTaskStatus();
		holder.position = i;

		String rtime = orderInfo.getReservedTime();
		// The same reserved-time string is parsed three ways, one for each label.
		String year = ReservedTimeParser.parseYear(rtime);
		String datetime = ReservedTimeParser.parseTime(rtime);
		String monthWeek = ReservedTimeParser.parseMonthDayWeek(rtime);
		holder.yearText.setText(year);
		holder.dateText.setText(datetime);
		holder.moonWeekText.setText(monthWeek);

		// 订单状态
		String orderStatus = OrderMainActivity.describeOrderStatus(orderInfo);
		holder.statusText.setText(orderStatus);

		// 服务地址
		holder.startPlaceText.setText(orderInfo.getReservedPlace());
		holder.endPlaceText.setText(orderInfo.getTargetAddress());
		holder.orderNoText.setText(orderInfo.getOrderNo());
		return view;
	}

	
}
