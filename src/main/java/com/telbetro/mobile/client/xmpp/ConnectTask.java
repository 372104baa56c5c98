/*
 * Opens and logs in an XMPP connection when the owner has none, then hands it over. It builds a
 * TLS-required configuration from the manager's host and port, connects, registers the
 * notification IQ provider, logs in with the manager's credentials and attaches the manager's
 * connection and packet listeners. Only after all of that is the new connection stored in
 * owner.connection, so the owner never sees a half-prepared connection. On any exception the
 * temporary connection is closed and the owner's field is left as it was.
 */
package com.telbetro.mobile.client.xmpp;

import android.util.Log;

import com.telbetro.mobile.client.xmpp.notification.NotificationIq;
import com.telbetro.mobile.client.xmpp.notification.NotificationIqProvider;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 此任务负责向XMPP服务器登陆连接.
 * 
 */
final class ConnectTask implements Runnable {
    /**
     * Counts successful logins by this task instance; XmppConnectionManager.connect builds a fresh
     * task per call, so from there the logged count is 1.
     */
    private int attempts;

    /**
     * Supplies the host, port, credentials and both listeners for this attempt.
     */
    final XmppConnectionManager manager;
    private final XmppConnectionManager owner; // 登录成功后持有新连接.

    ConnectTask(XmppConnectionManager manager, XmppConnectionManager owner) {
        this.manager = manager;
        this.attempts = 0;

        this.owner = owner;
    }

    @Override
    public final void run() {
        // Checked again at run time because the task may run after another connection is already
        // up.
        if (owner.isConnected() ) {
            Log.i(XmppConnectionManager.tag, "[ConnectTask] XMPP connected already");
            return;
        }

        // Create the configuration for this new connection
        ConnectionConfiguration connConfig = new ConnectionConfiguration(
                manager.host, manager.port);
        connConfig.setSecurityMode(SecurityMode.required);
        // With SASL disabled, login does not negotiate SASL mechanisms.
        connConfig.setSASLAuthenticationEnabled(false);
        connConfig.setCompressionEnabled(false);
        connConfig.setReconnectionAllowed(true);

        // 需要保证系统内置证书库中有证书，可从android sdk中查找: /system/etc/security/cacerts.bks
        connConfig.setTruststorePath("/system/etc/security/cacerts.bks");
        connConfig.setTruststoreType("bks");

        XMPPConnection connTemp = new XMPPConnection(connConfig);
        try {
            connTemp.connect();

            // Registers the parser for the IQ element notification in namespace
            // androidpn:iq:notification on the process-wide ProviderManager before login, so
            // notifications pushed after login are parsed as NotificationIq.
            ProviderManager.getInstance().addIQProvider(
                "notification",
                "androidpn:iq:notification",
                new NotificationIqProvider());

            // If connect() returned without an exception yet the link is down, the failure is only
            // logged and nothing is stored.
            if (!connTemp.isConnected()) {
                Log.e(XmppConnectionManager.tag,
                    "[ConnectTask] connection is NOT connected...>>>>>>>>>>>>>>");
            } else  {
                // Login
                connTemp.login(manager.username, manager.password,
                    "TelbetroMobileClient");
                ++attempts;
                Log.i(XmppConnectionManager.tag,
                    "[ConnectTask] Succeed to login by user: "
                            + manager.username + " , times: " + attempts);

                // Give some common listeners for this new manager connection
                connTemp.addConnectionListener(manager.connectionListener);

                // Packet filter to use with
                // <tt>PacketListener</tt>s or <tt>PacketCollector</tt>s to
                // "listen" for (or collect) packets of a particular type.
				// NotificationIq通知消息分析的Provider， 设置其监听器.
                PacketFilter packetFilter = new PacketTypeFilter(
                    NotificationIq.class);
                // Only packets whose parsed type is NotificationIq reach the manager's packet
                // listener.
                connTemp.addPacketListener(manager.packetListener, packetFilter);

                owner.connection = connTemp;
            }
        } catch (XMPPException xmppe) {
            // 可能是网络断开，或者服务器异常，或者客户端AC无效.
            Log.e(XmppConnectionManager.tag, "[ConnectTask] XMPP connection failed",
                xmppe);
            connTemp.disconnect();
        } catch (Exception e) {
            Log.e(XmppConnectionManager.tag, "[ConnectTask] connection failed", e);
            connTemp.disconnect();
        }
    }
}
