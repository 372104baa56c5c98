/*
 * Handles a click on a phone row: when the row's fourth element holds a number, it asks for
 * confirmation and hands dialing to DialNumberListener; otherwise it shows the get-phone failure
 * message.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.view.View;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class PhoneDialClickListener implements View.OnClickListener {
	PhoneDialClickListener(PhoneListAdapter adapter, String[] phoneInfo) {
		this.owner = adapter;
		this.phoneInfo = phoneInfo;
	}

	@Override
	public final void onClick(View view) {
		if(!DataUtils.isEmpty(this.phoneInfo[3])) {
			// The dialog gets OK and cancel labels plus an empty third label.
			DialogUtils.showDialog(this.owner.activity, this.owner.activity.getString(R.string.prompt_title), "确定要拨打该电话？",
					this.owner.activity.getString(R.string.alert_ok), this.owner.activity.getString(R.string.alert_cancel), "",
					new DialNumberListener(this, this.phoneInfo));
		} else {
			DialogUtils.showMessage(this.owner.activity, R.string.mapview_get_phone_fail);
		}

	}

	final PhoneListAdapter owner;
	private final String[] phoneInfo;
}
