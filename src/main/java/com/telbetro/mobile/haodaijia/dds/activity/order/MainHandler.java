package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the completed-count reply on the order hub: 1 means lsOrderCount was updated, 2 means
 * the request failed and the old count stays. Either way the content is shown once the sync is in
 * too.
 */
final class MainHandler extends Handler {

	final OrderMainActivity activity;

	/**
	 * The no-arg Handler binds to the constructing thread's looper.
	 */
	MainHandler(OrderMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		case 2:
			OrderMainActivity.showContentWhenLoaded(this.activity);
			break;
		// Any other what value is ignored.
		default:
			break;
		}
	}
}
