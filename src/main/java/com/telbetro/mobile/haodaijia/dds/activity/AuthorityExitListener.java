/*
 * Finishes the activity held by the given EntranceHandler and ends the process when the button
 * code is -5; any other code does nothing.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

/**
 * 退出
 */
final class AuthorityExitListener implements DialogClickListener {
	
	private final EntranceHandler handler;
	
	AuthorityExitListener(EntranceHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onButtonClick(DialogInterface dialog, int id, int which) {
		switch (which) {
		case -5:
			handler.activity.finish();
			// The process exits right after finish, so later lifecycle callbacks may not run.
			System.exit(0);
			break;
		default:
			break;
		}
	}
	
}
