/*
 * Handler that turns DownloadIntentService's message codes into system-level alert dialogs.
 * MSG_UN_ATTACHED offers an OK button that installs the APK through AppUpdater and a cancel button
 * that does nothing further. MSG_DOWNLOAD_FAIL first cancels the notifier and cleans up the
 * updater, then shows a notice with a single button.
 */
package com.telbetro.mobile.haodaijia.dds.util.update.service;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.update.AppUpdater;
import com.telbetro.mobile.haodaijia.dds.util.update.DownloadNotifier;

final class UpdateMessageHandler extends Handler {
	final DownloadIntentService service;

	UpdateMessageHandler(DownloadIntentService downloadIntentService) {
		// The no-argument Handler constructor binds to the looper of the constructing thread;
		// DownloadIntentService builds this during its own construction.
		super();
		service = downloadIntentService;
	}

	public final void handleMessage(Message message) {
		// Codes other than the two cases pass through the switch with no effect.
		switch (message.what) {
		case DownloadIntentService.MSG_UN_ATTACHED: {
			AlertDialog.Builder builder = new AlertDialog.Builder(service);
			builder.setMessage(R.string.alert_local_install_latest_version);
			builder.setTitle(R.string.prompt_title);
			builder.setPositiveButton(android.R.string.ok, new ConfirmUpdateDialogListener(this));
			builder.setNeutralButton(android.R.string.cancel, new DismissButtonListener(this));

			AlertDialog dialog = builder.create();
			// Built from a Service context, so the window needs the system-alert type to be shown.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			break;
		}
		case DownloadIntentService.MSG_DOWNLOAD_FAIL: {
			// Cancel and cleanup run before the dialog is built, so they take effect whatever the
			// user later clicks.
			DownloadNotifier.getInstance(service).cancel();
			AppUpdater.getInstance(service).cleanUp();

			AlertDialog.Builder builder = new AlertDialog.Builder(service);
			builder.setMessage(R.string.alert_download_fail_waitfor_retry);
			builder.setTitle(R.string.prompt_title);
			builder.setPositiveButton(android.R.string.ok, new CloseDialogListener(this));

			AlertDialog dialog = builder.create();
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			break;
		}
		}
	}
}
