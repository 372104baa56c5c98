/*
 * Runs push tests against a real XMPP server child process and the local dispatch HTTP server.
 * Each test starts the server on a free port, registers the account and logs the seeded driver on
 * through the app's screens. It then starts NotificationService by hand from the intent the app
 * queued, and waits until the service's connection has authenticated. Tests trigger events with
 * HTTP calls to the dispatch server and check order stores, toasts, dialogs and notifications,
 * running the main looper through idleUntil. tearDown clears the XmppManager singleton and the
 * service before it kills the server process, so the next test starts clean.
 */
package com.telbetro.mobile.client.xmpp.notification;

import static com.telbetro.mobile.haodaijia.dds.Dispatch.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telbetro.mobile.client.xmpp.XmppManager;
import com.telbetro.mobile.client.xmpp.XmppConnectionManager;
import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.order.ExecutingOrderInfoCache;
import com.telbetro.mobile.haodaijia.dds.activity.order.UnreceivedOrderStore;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.service.NewGradOrderService;
import com.telbetro.mobile.haodaijia.dds.service.NewOrderService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Collections;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Push over XMPP: prosody (xmpp/prosody.cfg.lua) started by its process, the dispatch stand-in pushing through it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	/**
	 * The XMPP server child process, killed in tearDown's finally block even when an earlier
	 * cleanup step throws.
	 */
	private Process prosody;
	/**
	 * Free loopback port chosen before the server starts; the server gets it through its
	 * environment, and the app gets it through preferences and a system property.
	 */
	private int port;

	private Dispatch dispatch;
	private ServiceController<NotificationService> service;
	private MainActivity main;

	/**
	 * Registers the account and waits for the control command to exit, then starts the server in
	 * the foreground and polls its port until a TCP connect succeeds.
	 */
	private void startProsody() throws Exception {
		// Binding port 0 lets the OS choose a free port; the socket is closed at once so the
		// server can bind that port itself.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// A new temp directory per run; both commands get it as XMPP_DIR, and their output files
		// are written there.
		File dir = Files.createTempDirectory("xmpp").toFile();
		String cfg = new File("xmpp/prosody.cfg.lua").getAbsolutePath();
		// A nonzero exit of the registration command fails the test before any server is started.
		assertEquals(0, prosody(dir, "prosodyctl", "--config", cfg, "register", "zhangsan", "localhost", "123456").waitFor());
		prosody = prosody(dir, "prosody", "--config", cfg, "-F");
		// Retries every 100 ms; after 10 s the last connect IOException is rethrown, so a server
		// that never listens fails setup.
		for (long end = System.currentTimeMillis() + 10000;;) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(100);
			}
		}
	}

	/**
	 * Merges stderr into stdout and writes both to a file named after the command in dir, e.g.
	 * prosodyctl.out. The port field is read here, so it must be set before the first call.
	 */
	private Process prosody(File dir, String... command) throws IOException {
		ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(new File(dir, command[0] + ".out"));
		pb.environment().put("XMPP_DIR", dir.getPath());
		pb.environment().put("XMPP_PORT", String.valueOf(port));
		return pb.start();
	}

	/** Logs zhangsan on, opens the home screen, runs the notification service it starts and waits for its log on. */
	@Before
	public void connect() throws Exception {
		startProsody();
		dispatch = new Dispatch();
		System.setProperty("dispatch.xmpp.port", String.valueOf(port));
		// Points the XMPP client preferences at localhost and the chosen port; commit() writes
		// synchronously, so the values are stored before the service is built below.
		dispatch.app.getSharedPreferences("telbetro_xmpp_client_preferences", Context.MODE_PRIVATE).edit()
				.putString("XMPP_HOST", "localhost").putInt("XMPP_PORT", port).commit();
		// Makes the shadow ActivityManager report MainActivity as the top running task, for app
		// code that checks which screen is in front.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(dispatch.app, MainActivity.class);
		shadowOf((ActivityManager) dispatch.app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(top));
		// logOn runs the real logon flow and returns the home-screen intent; setting up
		// MainActivity with it is what queues the NotificationService start taken next.
		main = Robolectric.buildActivity(MainActivity.class, dispatch.logOn("zhangsan")).setup().get();
		Intent start = next(NotificationService.class);
		// Robolectric only records service starts, so the test builds the service from the queued
		// intent and runs onCreate and onStartCommand itself.
		service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
		// The connection is made off the main thread; idleUntil polls every 50 ms, up to 15 s,
		// until it exists and has authenticated.
		idleUntil(() -> connection() != null && connection().isAuthenticated());
		// The full JID checks user, domain and the client's resource name together.
		assertEquals("zhangsan@localhost/TelbetroMobileClient", connection().getUser());
		assertEquals(port, connection().getPort());
	}

	@After
	public void tearDown() throws Exception {
		try {
			Field instance = XmppManager.class.getDeclaredField("instance"); // the singleton outlives the test's application
			instance.setAccessible(true);
			if (instance.get(null) != null) ((XmppManager) instance.get(null)).stop(dispatch.app);
			instance.set(null, null);
			// Null when a test has already destroyed the service, so it is not destroyed twice.
			if (service != null) service.destroy();
			dispatch.stop();
			System.clearProperty("dispatch.xmpp.port");
		} finally {
			prosody.destroy(); // SIGTERM to its pid
			prosody.waitFor();
		}
	}

	@Test
	public void reconnectsAfterADropAndDisconnectsOnLogOut() throws Exception {
		XMPPConnection first = connection();
		// Closing the Smack connection's own socket by reflection breaks the link underneath the
		// client without calling its disconnect.
		Field socket = XMPPConnection.class.getDeclaredField("socket");
		socket.setAccessible(true);
		((Socket) socket.get(first)).close(); // the network drops
		// Passes only when the manager holds a different, authenticated connection object, so the
		// client must build a new connection rather than revive the old one.
		idleUntil(() -> connection() != first && connection().isAuthenticated());
		assertFalse(first.isConnected());

		XMPPConnection second = connection();
		// Every permission is allowed, but System.exit becomes a SecurityException, so the test
		// JVM keeps running.
		System.setSecurityManager(new SecurityManager() { // logoutAndExit ends with System.exit
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.confirmExit();
			// The exit runs in a looper task, so the SecurityException comes out of idle() and
			// ends the wait; without an exit the wait fails after 15 s.
			idleUntil(() -> {
				try {
					Dispatch.idle(50);
					return false;
				} catch (SecurityException exited) {
					return true;
				}
			});
		} finally {
			// Restored in finally so later tests don't run with exit blocked.
			System.setSecurityManager(null);
		}
		// Pops stopped-service intents until the NotificationService stop turns up; a null result
		// means it was never stopped.
		Intent stopped;
		while ((stopped = shadowOf(dispatch.app).getNextStoppedService()) != null
				&& !stopped.getComponent().getClassName().equals(NotificationService.class.getName())) {
		}
		assertNotNull(stopped);
		// Robolectric only records the stop request, so the service is destroyed by hand. It is
		// then nulled so tearDown skips it.
		service.destroy();
		service = null;
		idleUntil(() -> !second.isConnected());
	}

	@Test
	public void aRefusedLogOnLeavesNoConnectionOpen() throws Exception {
		// Baseline count of Smack reader threads, so the check below sees the failed attempt's
		// reader end rather than stay open.
		long readers = smackReaders();
		// A wrong stored password makes the server refuse the logon.
		service.get().getSharedPreferences().edit().putString("XMPP_PASSWORD", "wrong").commit();
		new XmppConnectionManager(service.get()).connect();
		// The ConnectTask failure log line shows that the attempt has finished.
		idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("[ConnectTask] XMPP connection failed")));
		idleUntil(() -> smackReaders() == readers);
	}

	/**
	 * Thread.getAllStackTraces has one key per live thread; the count is of those named with
	 * Smack's reader prefix.
	 */
	private static long smackReaders() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Smack Packet Reader")).count();
	}

	@Test
	public void newOrderWaitsWithPopUpAndSoundThenTimesOut() throws Exception {
		// timeout is given in milliseconds; the pop-up intent carries it as 2, so the app passes
		// it on in seconds.
		JSONObject reply = dispatch.post("/dispatch/order", "imei=" + Dispatch.IMEI + "&reservedPlace=Xihu&timeout=2000");
		String id = reply.getString("orderId");
		idleUntil(() -> UnreceivedOrderStore.getInstance().getOrderById(id) != null);
		OrderInfo order = UnreceivedOrderStore.getInstance().getOrderById(id);
		JSONObject stored = dispatch.get("/dispatch/order?orderId=" + id);
		// The push id the app stored must match the one the server recorded for the order.
		assertEquals(stored.getString("_pushId"), order.getPushId());
		assertEquals("Xihu", order.getReservedPlace());
		Intent popUp = next(NewOrderService.class);
		assertEquals(2, popUp.getIntExtra("ORDER_TIMEOUT", -1));
		// The pop-up service must be run by hand, as in connect(); its dialog shows on create.
		Robolectric.buildService(NewOrderService.class, popUp).create().startCommand(0, 1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The new-order notification uses id 61000 and must have a sound.
		Notification n = notification(61000);
		assertNotNull(n.sound);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("1 个待接收的新订单"));

		// 2100 ms of looper time passes the 2000 ms timeout, so the expiry runs: the order leaves
		// the store and the timeout toast shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNull(UnreceivedOrderStore.getInstance().getOrderById(id));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("新订单超时未接收"));
	}

	@Test
	public void executingOrderUpdatedDeniedCancelledWithAlerts() throws Exception {
		ExecutingOrderInfoCache cache = ExecutingOrderInfoCache.getInstance();
		// Fetched only if missing, so an order the cache already holds is not added twice.
		for (String id : new String[] { "1004", "1005" }) { // accepted earlier: the app's cache holds them
			if (cache.getOrderById(id) == null) cache.addOrder(new OrderInfo(dispatch.get("/dispatch/order?orderId=" + id)));
		}
		// Both orders are marked as having applied for cancel, so the audits below have a request
		// to answer.
		cache.getOrderById("1004").setApplyCancelTaskStatus(OrderInfo.Apply_Cancel_Task_Status_Apply);
		cache.getOrderById("1005").setApplyCancelTaskStatus(OrderInfo.Apply_Cancel_Task_Status_Apply);

		dispatch.post("/dispatch/order/update", "orderId=1004&targetAddress=Lingyin");
		idleUntil(() -> "Lingyin".equals(cache.getOrderById("1004").getTargetAddress()));
		// An update must keep the pending cancel application.
		assertEquals(OrderInfo.Apply_Cancel_Task_Status_Apply.intValue(), cache.getOrderById("1004").getApplyCancelTaskStatus());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请注意，订单管理人员已更新订单"));
		notification(62000);

		// A denied audit puts the order back to Normal and posts notification 64000.
		dispatch.post("/dispatch/order/audit", "orderId=1004&passed=false");
		idleUntil(() -> cache.getOrderById("1004").getApplyCancelTaskStatus() == OrderInfo.Apply_Cancel_Task_Status_Normal);
		notification(64000);
		// another order's denial: tapping the notification opens that order
		String id = dispatch.post("/dispatch/order", "imei=" + Dispatch.IMEI + "&reservedPlace=P").getString("orderId");
		// Accepted through the driver's /m/ call, which carries the app's session cookie, so the
		// order is this driver's.
		OrderInfo other = new OrderInfo(dispatch.post("/m/order/accept", "orderId=" + id).getJSONObject("order"));
		other.setApplyCancelTaskStatus(OrderInfo.Apply_Cancel_Task_Status_Apply);
		cache.addOrder(other);
		dispatch.post("/dispatch/order/audit", "orderId=" + id + "&passed=false");
		idleUntil(() -> other.getApplyCancelTaskStatus() == OrderInfo.Apply_Cancel_Task_Status_Normal);
		// Id 64000 again: the second denial replaces the first notification, and its content
		// intent names the other order.
		assertEquals(id, shadowOf(notification(64000).contentIntent).getSavedIntent().getStringExtra("bundle_key_orderinfo_OrderId"));

		// An approved cancel removes 1005 from the cache and posts 63000; the server then stores
		// task status 5 for it.
		dispatch.post("/dispatch/order/audit", "orderId=1005&passed=true");
		idleUntil(() -> cache.getOrderById("1005") == null);
		notification(63000);
		assertEquals(5, dispatch.get("/dispatch/order?orderId=1005").getInt("orderTaskStatus"));

		// A dispatcher cancel removes 1004 and posts 63011, which differs from the 63000 of an
		// approved cancel.
		dispatch.post("/dispatch/order/cancel", "orderId=1004");
		idleUntil(() -> cache.getOrderById("1004") == null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订单管理人员已取消订单"));
		notification(63011);
		assertEquals(5, dispatch.get("/dispatch/order?orderId=1004").getInt("orderTaskStatus"));
	}

	@Test
	public void poolOrderStartsTheGrabPopUpAndAnUnknownActionIsOnlyLogged() throws Exception {
		// Created with no IMEI, so no driver is assigned; the push starts NewGradOrderService
		// instead of the pop-up for one driver.
		String id = dispatch.post("/dispatch/order", "reservedPlace=Xihu").getString("orderId");
		Robolectric.buildService(NewGradOrderService.class, next(NewGradOrderService.class)).create().startCommand(0, 1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(dispatch.get("/dispatch/order?orderId=" + id).has("_driver")); // in the grab pool

		NotificationIq unknown = new NotificationIq();
		unknown.setBizAction("telbetro.mobile.notification.unknown");
		unknown.setBody("{}");
		// Fed straight to the listener, without the server, to check that an unknown action starts
		// nothing.
		new NotificationPacketListener(service.get()).processPacket(unknown);
		Dispatch.idle(100);
		// next() has already taken the grab service start, so any later start would show up here.
		assertNull(shadowOf(dispatch.app).peekNextStartedService());
	}

	/**
	 * Reads the service's private xmppManager, then that manager's connection; the result is null
	 * until a connection exists. Reflection errors become IllegalStateException.
	 */
	private XMPPConnection connection() {
		try {
			Field f = NotificationService.class.getDeclaredField("xmppManager");
			f.setAccessible(true);
			Object manager = f.get(service.get());
			Field c = manager.getClass().getDeclaredField("connection");
			c.setAccessible(true);
			return (XMPPConnection) c.get(manager);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The next started service of the given class, skipping others the app started. */
	private Intent next(Class<?> type) {
		// peek drops intents of other classes, so the one removed here is the match.
		idleUntil(() -> peek(type));
		return shadowOf(dispatch.app).getNextStartedService();
	}

	/**
	 * Pops intents of other classes off the started-service queue and returns true with the match
	 * left at the head. It returns false once the queue is empty, and the skipped intents are gone
	 * for good.
	 */
	private boolean peek(Class<?> type) {
		for (Intent i; (i = shadowOf(dispatch.app).peekNextStartedService()) != null; shadowOf(dispatch.app).getNextStartedService()) {
			if (i.getComponent().getClassName().equals(type.getName())) return true;
		}
		return false;
	}

	/**
	 * Looks the notification up by id in the shadow NotificationManager; the failure message names
	 * the missing id.
	 */
	private Notification notification(int id) {
		Notification n = shadowOf((NotificationManager) dispatch.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
		assertNotNull("notification " + id, n);
		return n;
	}
}
