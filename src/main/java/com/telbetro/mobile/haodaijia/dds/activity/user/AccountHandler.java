/*
 * Applies AccountActivity's load results to its views on the thread that owns the handler. For
 * MSG_LOADED it shows the name and balance, and shows the month list only when months is
 * non-empty. For MSG_FAILED it keeps the loading area but replaces the spinner with the
 * server-busy text. Any other code does nothing.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.R;

final class AccountHandler extends Handler {

	final AccountActivity activity;
	
	AccountHandler(final AccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case AccountActivity.MSG_LOADED:
			activity.usernameText.setText(activity.userName);
			activity.balanceText.setText(activity.balance);
			// When months is empty, noInfoText is left as the layout defines it, and only the list
			// is hidden.
			if (activity.months != null && activity.months.size() > 0) {
				activity.historyList.setAdapter(new AccountMonthAdapter(activity, activity));
				activity.noInfoText.setVisibility(View.GONE);
				activity.historyList.setVisibility(View.VISIBLE);
			} else {
				activity.historyList.setVisibility(View.GONE);
			}
			// The loading layout is hidden only on success. After a failure it stays visible to
			// carry the error text.
			activity.orderBody.setVisibility(View.VISIBLE);
			activity.loadingLayout.setVisibility(View.GONE);
			break;
		case AccountActivity.MSG_FAILED:
			activity.loadingBar.setVisibility(View.GONE);
			activity.loadingText.setText(R.string.alert_server_busy);
			break;
		}
	}

}
