/*
 * Watches keys on the update-check progress dialog. A back-key press cancels the pending request,
 * dismisses the dialog and clears AppUpdater's running flag so a new check can start. It returns
 * false so normal back handling still runs. The search key is consumed so it has no effect while
 * the dialog shows.
 */
package com.telbetro.mobile.haodaijia.dds.util.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.telbetro.mobile.http.HttpRequest;

final class ProgressKeyListener implements DialogInterface.OnKeyListener {
	final AppUpdater updater;
	private final HttpRequest request;
	ProgressKeyListener(AppUpdater updater, HttpRequest request){
		this.updater = updater;
		this.request = request;
	}
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            	if(updater.cancelRequested)
                    updater.cancelRequested = false;
    			if(request != null)
    				request.cancel();
    			if(updater.progressDialog != null)
    				updater.progressDialog.dismiss();
    			updater.resetRunning();
                return false;
            }
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
