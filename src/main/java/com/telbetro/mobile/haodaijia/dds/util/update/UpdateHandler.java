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
			case 1: { // connect fail
							try{
								if (updater.showProgress) {
									String showMessage = updater.context.getString(R.string.connect_service_fail);
									if (updater.httpStatus == 200) {
										showMessage = updater.context.getString(R.string.get_data_fail);
									}
									Toast.makeText(updater.context, showMessage, Toast.LENGTH_SHORT).show();
								}
							}catch(Exception e){}
						}
						break;
			case 22: { // new version available
							try{
								updater.createDialog(22).show();
							}catch(Exception e){}
						}
						break;
			case 23: { // downloaded package is already the latest
							try{
								updater.createDialog(23).show();
							}catch(Exception e){}
						}
						break;
			case 24 : { // download finished
			      			try{
			      				updater.createDialog(24).show();
			      			}catch(Exception e){}
						}
						break;
			case 26 : { // already up to date
				          	try{
				          		if (updater.showProgress)
				          			updater.createDialog(26).show();
				          	}catch(Exception e){}
						}
						break;
				
			case 28 : { // network error
	          					try{
	          						if(updater.showProgress)
	          							updater.createDialog(28).show();
	          					}catch(Exception e){}
						}
						break;
			case 29 : { // reshow dialog
							try {
								if (updater.pendingDialog != null) {
									updater.pendingDialog.cancel();
								}
								updater.createDialog(29).show();
							}catch(Exception e){}
						}
						break;
		}
	}
}
