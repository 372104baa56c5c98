/*
 * Copies the picked call log entry into the order form; which is used as an index into the
 * activity's callLogItems, so the dialog's items must follow that list's order.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

final class ContactPickListener implements DialogInterface.OnClickListener {
	ContactPickListener(OrderNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CallLogItem item = this.activity.callLogItems.get(which);
		// A blank name keeps whatever name is already typed, while the phone is always
		// overwritten.
		if(!DataUtils.isEmpty(item.getName())) {
			this.activity.userNameEdit.setText(item.getName());
		}

		this.activity.userPhoneEdit.setText(item.getPhone());
	}

	final OrderNewActivity activity;
}
