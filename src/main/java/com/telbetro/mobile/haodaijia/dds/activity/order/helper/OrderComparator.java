package com.telbetro.mobile.haodaijia.dds.activity.order.helper;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import java.util.Comparator;
import java.util.Date;

/**
 * 订单比较器
 */
public final class OrderComparator implements Comparator {
	/** 排序域 */
	private int sortField;
	/** 排序规则 */
	private String sortOrder;
	
	/**
	 * 构造订单比较器
	 * @param field 排序域
	 * @param order 排序规则
	 */
	public OrderComparator(final int field, final String order) {
		this.sortField = field;
		this.sortOrder = order;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public final int compare(Object a, Object b) {
		// For unknown fields the comparator treats all orders as equal. The sort direction is
		// ascending unless sortOrder is exactly "desc".
		int result = 0;
		final OrderInfo orderA = (OrderInfo) a;
		final OrderInfo orderB = (OrderInfo) b;
		switch (sortField) {
		case R.id.ll_time:
			// A reserved time that cannot be parsed in this format may yield null, and before()
			// would then throw.
			final Date dateA = DataUtils.parseDate("yyyy-MM-dd HH:mm", orderA.getReservedTime());
			final Date dateB = DataUtils.parseDate("yyyy-MM-dd HH:mm", orderB.getReservedTime());
			// Equal times never return 0. Both compare(a, b) and compare(b, a) give -1 when
			// ascending, so this order is not symmetric for ties.
			if (dateA.before(dateB)) {
				result = !"desc".equals(sortOrder) ? 1 : -1;
			} else {
				result = !"desc".equals(sortOrder) ? -1 : 1;
			}
			break;
		case R.id.ll_dis:
			if (orderA.getDisByMap() > orderB.getDisByMap()) {
				result = !"desc".equals(sortOrder) ? 1 : -1;
			} else if (orderA.getDisByMap() == orderB.getDisByMap()) {
				result = 0;
			} else {
				result = !"desc".equals(sortOrder) ? -1 : 1;
			}
			break;
		case R.id.ll_money:
			final double reservedMoneyA = (DataUtils.isEmpty(orderA.getReservedMoney())) ? 0 : Double.parseDouble(orderA.getReservedMoney());
		    final double reservedMoneyB = (DataUtils.isEmpty(orderB.getReservedMoney())) ? 0 : Double.parseDouble(orderB.getReservedMoney());
		    if (reservedMoneyA > reservedMoneyB) {
		    	result = !"desc".equals(sortOrder) ? 1 : -1;
		    } else if (reservedMoneyA == reservedMoneyB) {
		    	result = 0;
		    } else {
		    	result = !"desc".equals(sortOrder) ? -1 : 1;
		    }
			break;
		case R.id.ll_pushmoney:
			final double driverDeductScaleA = (DataUtils.isEmpty(orderA.getDriverDeductScale())) ? 0 : Double.parseDouble(orderA
		    		.getDriverDeductScale().replaceAll("%", ""));
		    final double driverDeductScaleB = (DataUtils.isEmpty(orderB.getDriverDeductScale())) ? 0 : Double.parseDouble(orderB
		    		.getDriverDeductScale().replaceAll("%", ""));
		    if (driverDeductScaleA > driverDeductScaleB) {
		    	result = !"desc".equals(sortOrder) ? 1 : -1;
		    } else if (driverDeductScaleA == driverDeductScaleB) {
		    	result = 0;
		    } else {
		    	result = !"desc".equals(sortOrder) ? -1 : 1;
		    }
			break;
		case R.id.ll_customertype:
			// Only A's payment type is checked for empty or cash, not B's. A cash-vs-cash pair
			// therefore returns 1 rather than 0, and the order depends on argument order.
			if (DataUtils.isEmpty(orderA.getReceiveMoneyTypeName()) || "现金".equals(orderA.getReceiveMoneyTypeName())) {
		    	result = !"desc".equals(sortOrder) ? 1 : -1;
		    } else if (orderA.getReceiveMoneyTypeName().equals(orderB.getReceiveMoneyTypeName())) {
		    	result = 0;
		    } else {
		    	result = !"desc".equals(sortOrder) ? -1 : 1;
		    }
			break;
		default:
			break;
		}
		return result;
	}
}
