/*
 * Dialog click listener whose callback does nothing with the dialog, the button or the tag.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogClickListener {

	@Override
	public final void onButtonClick(DialogInterface dialog, int which,
			int tag) {
		
	}
	
}
