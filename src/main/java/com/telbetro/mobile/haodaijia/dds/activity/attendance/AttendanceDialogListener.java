/*
 * Handles the attendance confirm dialog: only a which value of -5 calls adapter.setAttendance with
 * the stored day and cancelling flag.
 */
package com.telbetro.mobile.haodaijia.dds.activity.attendance;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class AttendanceDialogListener implements DialogClickListener {
	final AttendanceAdapter adapter;
	private final boolean cancelling;
	private final String dayText;

	AttendanceDialogListener(AttendanceAdapter adapter, String dayText, boolean cancelling) {
		this.adapter = adapter;
		this.dayText = dayText;
		this.cancelling = cancelling;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int source, int which) {
		switch (which) {
		case -5:
			// Day text that fails to parse leaves day at 0, which is still passed to
			// setAttendance.
			int day = 0;
			try {
				day = Integer.parseInt(dayText);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			adapter.setAttendance(day, cancelling);
			break;
		}
	}

}
