package com.telbetro.mobile.haodaijia.dds.service;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers the new-notice request results to the service on this handler's thread.
 */
final class NoticeHandler extends Handler {
	
	final SendingLocationService service;
	
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates it.
	 */
	NoticeHandler(SendingLocationService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 1 passes the message itself. Any other code is treated as "no notices" and passes
		// null.
		case 1:
			// Exceptions are printed and swallowed so that one bad update cannot stop the looper.
			try {
				service.handleNewNotices(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			try {
				service.handleNewNotices(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

}
