/*
 * Dialog button handler that resets the OrderNotifier running state and starts a login with the
 * name and password cached on the session-timeout service. The login result goes to that service's
 * timeoutHandler.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

final class ReloginListener implements DialogInterface.OnClickListener {
	
	final SessiongTimeOutService service;
	
	ReloginListener(SessiongTimeOutService service) {
		this.service = service;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		OrderNotifier.getInstance(service).resetRunning();
		
		ManagerUtil.login(service, 
				service.loginName, service.loginPassword, 
				service.timeoutHandler, false);
	}

}
