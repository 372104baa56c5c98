/*
 * Keeps the day button of an inflated cell, stored as that view's tag for reuse.
 */
package com.telbetro.mobile.haodaijia.dds.activity.attendance;

import android.widget.Button;

final class AttendanceDayHolder {
	final AttendanceAdapter adapter;
	Button dayButton;

	AttendanceDayHolder(AttendanceAdapter adapter) {
		this.adapter = adapter;
	}
}
