/*
 * Delivers update results to the user on the looper of the thread that created AppUpdater, since
 * the handler is built in its field initializer. Each message code from UpdateResponseHandler maps
 * to a toast or to a dialog from createDialog. Connection-failure toasts and the up-to-date and
 * network-error dialogs appear only when the check was started with showProgress. Prompts for a
 * new version, a local install and a finished download always appear. Each case swallows
 * exceptions, for example when the stored context can no longer show a window.
 */
package com.telbetro.mobile.haodaijia.dds.util.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telbetro.mobile.haodaijia.dds.R;

final class UpdateHandler extends Handler {
	final AppUpdater updater;
	
	UpdateHandler(AppUpdater updater){
		this.updater = updater;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case AppUpdater.msgConnectFail: { // connect fail
							try{
								if (updater.showProgress) {
									String showMessage = updater.context.getString(R.string.connect_service_fail);
									// A status of 200 with no body means the server answered but
									// returned no data, so a different message is shown.
									if (updater.httpStatus == 200) {
										showMessage = updater.context.getString(R.string.get_data_fail);
									}
									Toast.makeText(updater.context, showMessage, Toast.LENGTH_SHORT).show();
								}
							}catch(Exception e){}
						}
						break;
			case AppUpdater.msgLatestVersion: { // new version available
							try{
								updater.createDialog(AppUpdater.msgLatestVersion).show();
							}catch(Exception e){}
						}
						break;
			case AppUpdater.msgInstallLatest: { // downloaded package is already the latest
							try{
								updater.createDialog(AppUpdater.msgInstallLatest).show();
							}catch(Exception e){}
						}
						break;
			case AppUpdater.msgFinishLoad: { // download finished
			      			try{
			      				updater.createDialog(AppUpdater.msgFinishLoad).show();
			      			}catch(Exception e){}
						}
						break;
			case AppUpdater.msgIsLatest: { // already up to date
				          	try{
				          		if (updater.showProgress)
				          			updater.createDialog(AppUpdater.msgIsLatest).show();
				          	}catch(Exception e){}
						}
						break;
				
			case AppUpdater.msgNetError: { // network error
	          					try{
	          						if(updater.showProgress)
	          							updater.createDialog(AppUpdater.msgNetError).show();
	          					}catch(Exception e){}
						}
						break;
			case AppUpdater.msgReshowDialog: { // reshow dialog
							try {
								// Any earlier pending dialog is cancelled before the default
								// dialog is shown in its place.
								if (updater.pendingDialog != null) {
									updater.pendingDialog.cancel();
								}
								updater.createDialog(AppUpdater.msgReshowDialog).show();
							}catch(Exception e){}
						}
						break;
		}
	}
}
