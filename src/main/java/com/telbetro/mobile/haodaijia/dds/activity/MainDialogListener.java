/*
 * Routes dialog button clicks to MainActivity: only a which value of -5 calls confirmExit, and any
 * other value is ignored.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

/**
 * 当弹出式对话框上的用户操作发生时，进行相应的处理。
 */
final class MainDialogListener implements DialogClickListener {

	final MainActivity activity;

	MainDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int source, int which) {
		switch (which) {
		case -5:
			activity.confirmExit();
			break;
		}
	}
}
