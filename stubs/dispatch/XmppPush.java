/*
 * The dispatch stand-in's push channel: sends a driver the server's pushes over XMPP through prosody
 * (configuration in xmpp/prosody.cfg.lua, see README), as the app's NotificationIqProvider reads them:
 *   <iq type="set" to="{loginName}@localhost/TelbetroMobileClient">
 *     <notification xmlns="androidpn:iq:notification"><id/><bizAction/><body>JSON</body></notification></iq>
 * It logs on as the driver's own account (login name and password, as the app's XmppManager does) with
 * resource "dispatch", one connection per driver kept open. Server: system properties dispatch.xmpp.host
 * (default localhost) and dispatch.xmpp.port (default 9896). Sends run in order on one thread; when
 * prosody can't be reached a push is only logged (the heartbeat /m/p still delivers new orders).
 */
package dispatch;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

final class XmppPush {
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private final Map<String, XMPPConnection> connections = new HashMap<>();
	private int nextId = 1;

	/** Queues one notification IQ to the driver's app. */
	void send(String loginName, String password, String bizAction, String body) {
		String id = String.valueOf(nextId++);
		sender.execute(() -> {
			try {
				XMPPConnection c = connection(loginName, password);
				IQ iq = new IQ() {
					@Override
					public String getChildElementXML() {
						return "<notification xmlns=\"androidpn:iq:notification\"><id>" + id + "</id><bizAction>" + bizAction
								+ "</bizAction><body>" + StringUtils.escapeForXML(body) + "</body></notification>";
					}
				};
				iq.setType(IQ.Type.SET);
				iq.setTo(loginName + "@" + c.getServiceName() + "/TelbetroMobileClient");
				c.sendPacket(iq);
			} catch (Exception e) {
				System.err.println("dispatch: XMPP push " + bizAction + " to " + loginName + " not sent: " + e);
			}
		});
	}

	private XMPPConnection connection(String loginName, String password) throws Exception {
		XMPPConnection c = connections.get(loginName);
		if (c != null && c.isConnected() && c.isAuthenticated()) return c;
		ConnectionConfiguration cfg = new ConnectionConfiguration(System.getProperty("dispatch.xmpp.host", "localhost"),
				Integer.getInteger("dispatch.xmpp.port", 9896));
		cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		cfg.setSelfSignedCertificateEnabled(true); // prosody's localhost certificate is self-signed
		cfg.setVerifyRootCAEnabled(false);
		cfg.setReconnectionAllowed(false);
		cfg.setSendPresence(false);
		cfg.setRosterLoadedAtLogin(false);
		c = new XMPPConnection(cfg);
		c.connect();
		c.login(loginName, password, "dispatch");
		connections.put(loginName, c);
		return c;
	}

	void stop() {
		if (sender.isShutdown()) return; // stopped already
		sender.execute(() -> connections.values().forEach(XMPPConnection::disconnect));
		sender.shutdown();
	}
}
