/*
 * Runnable that starts NewGradOrderService, using the application object held by the location
 * service as the context.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import android.content.Intent;

final class StartOrderServiceRunnable implements Runnable {
	
	final SendingLocationService service;
	
	StartOrderServiceRunnable(SendingLocationService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.app.startService(new Intent(service.app, NewGradOrderService.class));
	}

}
