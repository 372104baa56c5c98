/*
 * Orders OrderInfo items by one of five fields, chosen by a view id: reserved time, map distance,
 * reserved money, driver deduct scale or cash payment. Each case returns 1, 0 or -1, and a
 * sortOrder of "desc" flips the sign. An unknown field id treats all orders as equal.
 */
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
		// Both arguments are cast, so only OrderInfo items may be compared.
		int result = 0;
		final OrderInfo orderA = (OrderInfo) a;
		final OrderInfo orderB = (OrderInfo) b;
		switch (sortField) {
		case R.id.ll_time:
			final Date dateA = DataUtils.parseDate("yyyy-MM-dd HH:mm", orderA.getReservedTime());
			final Date dateB = DataUtils.parseDate("yyyy-MM-dd HH:mm", orderB.getReservedTime());
			// Without "desc", an earlier time gets 1 and sorts after, so the latest times come
			// first. With "desc", the earliest comes first. Times must parse as yyyy-MM-dd HH:mm.
			if (dateA.before(dateB)) {
				result = !"desc".equals(sortOrder) ? 1 : -1;
			} else if (dateA.equals(dateB)) {
				result = 0;
			} else {
				result = !"desc".equals(sortOrder) ? -1 : 1;
			}
			break;
		case R.id.ll_dis:
			// Without "desc", the larger distance gets 1, so the nearest order comes first. "desc"
			// reverses this.
			if (orderA.getDisByMap() > orderB.getDisByMap()) {
				result = !"desc".equals(sortOrder) ? 1 : -1;
			} else if (orderA.getDisByMap() == orderB.getDisByMap()) {
				result = 0;
			} else {
				result = !"desc".equals(sortOrder) ? -1 : 1;
			}
			break;
		case R.id.ll_money:
			// An amount that DataUtils.isEmpty reports as empty counts as 0. A non-numeric amount
			// makes parseDouble throw.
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
			// Percent signs are stripped first, so "15%" compares as 15.0. An empty value counts
			// as 0.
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
			// Cash (or no payment type) against any other type; two of a kind are equal.
			final boolean cashA = DataUtils.isEmpty(orderA.getReceiveMoneyTypeName()) || "现金".equals(orderA.getReceiveMoneyTypeName());
			final boolean cashB = DataUtils.isEmpty(orderB.getReceiveMoneyTypeName()) || "现金".equals(orderB.getReceiveMoneyTypeName());
			// Without "desc", cash orders sort after other payment types. "desc" puts them first.
			if (cashA && !cashB) {
		    	result = !"desc".equals(sortOrder) ? 1 : -1;
		    } else if (cashA == cashB) {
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
