/*
 * Reacts to order events for OrderStartingActivity. Type 0 redraws the order and shows the bottom
 * operation bar only while its cancel status is normal. Type -1, for the order on screen, shows a
 * dialog whose button removes that order and leaves. A null order or any other type does nothing.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.view.View;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class OrderStatusCallback implements OrderEventListener {
	
	final OrderStartingActivity activity;
	
	OrderStatusCallback(OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onOrderChanged(int type, OrderInfo orderInfo) {
		if (orderInfo == null) return ;
		
		if (type == 0) {
			this.activity.showOrder();
			if (orderInfo.getApplyCancelTaskStatus() == OrderInfo.Apply_Cancel_Task_Status_Normal.intValue()){
				this.activity.findViewById(R.id.ll_bottom_operate).setVisibility(View.VISIBLE);
			}
		} else if (type == -1) {
			if (this.activity.orderInfo != null
					&& this.activity.orderInfo.getOrderId().equals(
							orderInfo.getOrderId())) {
				DialogUtils.showDialog(this.activity, "提示",
						"订单管理人员已核准取消订单。确定后将删除此订单。", "确定", null, null,
						new DeleteOrderAndExitDialogListener(this,
								orderInfo));
			}
		}
	}

}
