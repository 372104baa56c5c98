/*
 * Started service that shows a system-level confirmation alert when its intent carries
 * DIALOGACTION_CONFIRM under BUNDLE_KEY_DIALOGACTION. The alert's OK button runs
 * StopUpdateClickListener, and its cancel button does nothing more. Binding is refused by
 * returning null.
 */
package com.telbetro.mobile.haodaijia.dds.util.update.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;

import com.telbetro.mobile.haodaijia.dds.R;

public class DownloadDialogService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			String actionName = intent.getStringExtra("BUNDLE_KEY_DIALOGACTION");

			// Any other action value, or a missing extra, shows nothing.
			if ("DIALOGACTION_CONFIRM".equals(actionName)) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("\u662f\u5426\u7ec8\u6b62\u70b9\u79d8\u66f4\u65b0\u7a0b\u5e8f\uff1f");
				builder.setTitle(getString(R.string.prompt_title));
				builder.setPositiveButton(android.R.string.ok, new StopUpdateClickListener(this));
				builder.setNeutralButton(android.R.string.cancel, new DismissDialogClickListener(this));
				AlertDialog dialog = builder.create();
				// A Service has no activity window, so the dialog is given the system-alert window
				// type; this type needs the system alert window permission.
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}

			// This sits inside the null check, so a null intent skips the superclass call as well.
			super.onStart(intent, startId);
		}
	}
}
