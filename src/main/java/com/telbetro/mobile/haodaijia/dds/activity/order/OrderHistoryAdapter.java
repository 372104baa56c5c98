/*
 * Backs the order history list. It keeps its own copy of the orders, recycles row views through a
 * holder stored in each row's tag, and fills in each row's addresses, amount, task status and
 * upload label. OrderHistoryHandler creates it with the first page. It later replaces the contents
 * through setOrders, followed by notifyDataSetChanged.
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

import java.util.ArrayList;
import java.util.List;

final class OrderHistoryAdapter extends BaseAdapter {
	private LayoutInflater inflater; // 视图容器
	/**
	 * A private copy, filled by addAll. Later changes to the caller's list appear only after
	 * setOrders is called.
	 */
	private List<OrderInfo> orders = new ArrayList<OrderInfo>(); // 数据
	/** 订单历史 */
	final OrderHistoryActivity activity;
	
	public OrderHistoryAdapter(OrderHistoryActivity orderHistoryActivity, Context context, List list) {
		activity = orderHistoryActivity;
		this.inflater = LayoutInflater.from(context);
		this.orders.addAll(list);
	}
	
	/**
	 * Replaces the contents rather than the list reference. The caller must then call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public final void setOrders(List<OrderInfo> orderInfoList) {
		orders.clear();
		orders.addAll(orderInfoList);
	}

	@Override
	public final int getCount() {
		return orders.size();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		OrderInfo info = orders.get(position);
		final String orderId = info.getOrderId();
		OrderRowHolder holder = null;
		
		// A recycled row is reused only if its tag is a holder. Otherwise a fresh row is inflated,
		// and its child views are looked up once and cached in the tag.
		if (null != convertView
				&& convertView.getTag() instanceof OrderRowHolder) {
			holder = (OrderRowHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.order_history_item, null);
			holder = new OrderRowHolder();
			holder.startName = (TextView) convertView.findViewById(R.id.tv_start_name);
			holder.endName = (TextView) convertView.findViewById(R.id.tv_end_name);
			holder.realMoney = (TextView) convertView.findViewById(R.id.tv_order_real_money);
			holder.taskStatus = (TextView) convertView.findViewById(R.id.tv_orderTaskStatus);
			holder.orderPicture = (TextView) convertView.findViewById(R.id.tv_hasOrderPicture);
			convertView.setTag(holder);
		}
		// 复用的行也要绑定当前订单号
		holder.orderPicture.setOnClickListener(new HistoryUploadClickListener(this, orderId));
		
		// The amount string is shown as given, so "35" becomes "￥35".
		holder.realMoney.setText("￥" + info.getRealMoney());
		holder.startName.setText(info.getReservedPlace());
		holder.endName.setText(info.getTargetAddress());
		if (info.isHasOrderPicture()) {
			holder.orderPicture.setText("签名/服务单已上传");
			holder.orderPicture.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
			holder.orderPicture.setTextColor(activity.getResources().getColor(R.color.red));
			// This must come after setOnClickListener, which marks the view clickable again. An
			// already uploaded row therefore ignores taps.
			holder.orderPicture.setClickable(false);
		} else {
			holder.orderPicture.setText("上传签名/服务单");
			holder.orderPicture.setBackgroundColor(activity.getResources().getColor(R.color.top_item));
			holder.orderPicture.setTextColor(android.graphics.Color.WHITE);
			holder.orderPicture.setClickable(true);
		}
		String task = "";
		// Codes 0 to 5 map to labels. Any other code leaves the status text empty.
		switch (info.getOrderTaskStatus()) {
		case 0:
			task = "未接收";
			break;
		case 1:
			task = "正在执行";
			break;
		case 2:
			task = "到达指定地点";
			break;
		case 3:
			task = "服务开始";
			break;
		case 4:
			task = "已经完成";
			break;
		case 5:
			task = "取消任务";
			break;
		default:
			break;
		}
		holder.taskStatus.setText(task);

		return convertView;
	}
}
