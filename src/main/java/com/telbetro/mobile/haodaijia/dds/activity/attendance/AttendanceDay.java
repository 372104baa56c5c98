/*
 * Holds one grid cell: its text, its type "0" or "1", and a cancel flag that starts true.
 */
package com.telbetro.mobile.haodaijia.dds.activity.attendance;

final class AttendanceDay {
	final AttendanceActivity activity;
	String date;
	String attendanceType;
	boolean allowCancel;

	AttendanceDay(AttendanceActivity activity) {
		this.activity = activity;
		allowCancel = true;
	}
}
