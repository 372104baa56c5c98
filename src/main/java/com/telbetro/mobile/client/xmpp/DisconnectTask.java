/*
 * Closes the manager's connection if it is up, removing the packet listener first; otherwise it
 * does nothing, and the connection field itself is not cleared.
 */
package com.telbetro.mobile.client.xmpp;

final class DisconnectTask implements Runnable {
	final XmppConnectionManager manager;

	DisconnectTask(XmppConnectionManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		if (manager.isConnected()) {
			// 移除Packet Listener.
			manager.connection.removePacketListener(manager.packetListener);

			// 关闭连接.
			manager.connection.disconnect();
		}
	}

}
