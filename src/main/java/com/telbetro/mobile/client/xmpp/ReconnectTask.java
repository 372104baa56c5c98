/*
 * Drops the current connection if it is still up, then calls connect(), which queues a ConnectTask
 * only when isConnected() is false, so disconnecting first keeps connect() from being skipped.
 */
package com.telbetro.mobile.client.xmpp;

final class ReconnectTask implements Runnable {
	final XmppConnectionListener listener;

	ReconnectTask(XmppConnectionListener xmppConnectionListener) {
		this.listener = xmppConnectionListener;
	}

	@Override
	public void run() {
		if ((listener.manager.getConnection() != null)
				&& listener.manager.getConnection().isConnected()) {
			listener.manager.getConnection().disconnect();
		}
		listener.manager.connect();
	}
}
