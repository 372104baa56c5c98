/*
 * Handles Smack connection events for one XmppConnectionManager. A normal close detaches this
 * listener from the manager's current connection, and an error close starts a ReconnectTask on a
 * new thread. The remaining reconnection callbacks only log.
 */
package com.telbetro.mobile.client.xmpp;

import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;

/**
 * This class is to manage the ConnectionListener interface for the XmppManager.
 * <P>
 * It is the process of the disconnected connection.
 */
public class XmppConnectionListener implements ConnectionListener {

	private static final String tag = LogTags.getTag(XmppConnectionListener.class);

	final XmppConnectionManager manager;

	public XmppConnectionListener(XmppConnectionManager xmppManager) {
		this.manager = xmppManager;
	}

	/**
	 * @see: org.jivesoftware.smack.ConnectionListener#connectionClosed()
	 */
	@Override
	public void connectionClosed() {
		Log.d(tag, "connectionClosed()...");
		// Reads the connection through the manager, so it detaches from whichever connection the
		// manager holds at that moment.
		manager.getConnection().removeConnectionListener(this);
	}

	/**
	 * @see: org.jivesoftware.smack.ConnectionListener#connectionClosedOnError(java.lang.Exception)
	 */
	@Override
	public void connectionClosedOnError(Exception exception) {
		Log.d(tag, "connectionClosedOnError()...");

		// 开启新线程重连
		Thread reconnectThread = new Thread(new ReconnectTask(this));
		// A separate thread keeps the reconnect work off the thread delivering this callback.
		reconnectThread.start();
	}

	@Override
	public void reconnectionFailed(Exception exception) {
		Log.d(tag, "reconnectionFailed()...");
	}

	@Override
	public void reconnectingIn(int second) {
		Log.d(tag, "reconnectingIn()... second: " + second);
	}

	@Override
	public void reconnectionSuccessful() {
		Log.d(tag, "reconnectionSuccessful()...");
	}
}
