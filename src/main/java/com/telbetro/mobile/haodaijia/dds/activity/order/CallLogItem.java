package com.telbetro.mobile.haodaijia.dds.activity.order;

/**
 * One call-log entry offered on the new order screen: name, phone number and call time.
 */
final class CallLogItem {
	/**
	 * Values are stored as given. Null is not checked.
	 */
	CallLogItem(OrderNewActivity activity, String name, String phone, String time) {
		this.activity = activity;
		this.name = name;
		this.phone = phone;
		this.time = time;
	}

	/**
	 * Held by this class but not read by it.
	 */
	final OrderNewActivity activity;
	private final String name;
	private final String phone;
	private final String time;

	final String getName() {
		return this.name;
	}

	final String getPhone() {
		return this.phone;
	}

	final String getTime() {
		return this.time;
	}
}
