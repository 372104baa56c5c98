package com.telbetro.mobile.haodaijia.dds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.telbetro.mobile.client.xmpp.XmppManager;
import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.order.ExecutingOrderInfoCache;
import com.telbetro.mobile.haodaijia.dds.activity.order.UnreceivedOrderStore;
import com.telbetro.mobile.haodaijia.dds.activity.user.LogonActivity;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

import dispatch.DispatchServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The one helper the tests share: the dispatch stand-in (stubs/dispatch) on a free loopback port, the app's server
 * address setting pointing at it, the named hosts reaching it through the proxy setting, and a real log on through
 * LogonActivity as a driver would. Call stop() after the test.
 */
public final class Dispatch {
	public static final String IMEI = "864000000000001"; // the seeded driver zhangsan's device

	public final DispatchServer server;
	public final DdsApplication app;
	public final String url;

	public Dispatch(String imei) throws IOException {
		// Port 0 gives a free port; the server starts from the seeded data.
		server = DispatchServer.start(0, "stubs/dispatch/seed.json");
		url = "http://127.0.0.1:" + server.getPort();
		// Plain HTTP requests the app sends to named hosts go through the dispatch server as a
		// proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		app = (DdsApplication) RuntimeEnvironment.getApplication();
		app.getAppConfig().setApplicationUrl(url);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The app reads this IMEI as the device id; the cached value is cleared so the new one is
		// read.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		setStatic(ManagerUtil.class, "deviceImei", null);
		// A new app process: no XMPP manager yet, and the process-wide order stores start empty.
		setStatic(XmppManager.class, "instance", null);
		UnreceivedOrderStore.getInstance().getOrders().clear();
		ExecutingOrderInfoCache.getInstance().getOrders().clear();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	public Dispatch() throws IOException {
		this(IMEI);
	}

	/** Logs on through LogonActivity with the seeded password; returns the intent of the home screen it opens. */
	public Intent logOn(String user) {
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
		((android.widget.EditText) logon.findViewById(R.id.et_uname)).setText(user);
		((android.widget.EditText) logon.findViewById(R.id.et_pwd)).setText("123456");
		logon.findViewById(R.id.btn_logon).performClick();
		Intent[] started = new Intent[1];
		// A lambda cannot assign a local, so the one-element array carries the intent out.
		idleUntil(() -> (started[0] = shadowOf(logon).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
		assertNotNull(app.getUserInfo().getSessionId());
		return started[0];
	}

	/** POSTs the form (url-encoded, UTF-8) straight to the stand-in; its JSON reply. */
	public JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = open(path);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// On a non-2xx reply getInputStream throws instead of returning a body; a 404 shows as
		// FileNotFoundException.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** GETs the path straight from the stand-in; its JSON reply. */
	public JSONObject get(String path) throws Exception {
		return new JSONObject(new String(open(path).getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The stand-in's stored record of the seeded driver (online state, password, positions) as text. */
	public String driver() {
		try {
			return get("/dispatch/driver?imei=" + IMEI).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A connection to url + path, not through the proxy setting, with the app's session if it has one (the /m/ calls need it). */
	private HttpURLConnection open(String path) throws IOException {
		// NO_PROXY, because the proxy properties point at this same server.
		HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection(Proxy.NO_PROXY);
		String session = app.getUserInfo().getSessionId();
		if (session != null) c.setRequestProperty("Cookie", session);
		return c;
	}

	/** Runs the main looper, letting the app's request threads work, until the condition holds (at most 15 s). */
	public static void idleUntil(BooleanSupplier done) {
		// Gives up after 15 s, checking the condition every 50 ms step.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			idle(50);
		}
	}

	/**
	 * Sleeps real time so other threads make progress, then advances the main looper by the same
	 * amount.
	 */
	public static void idle(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of swallowing it.
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The activity that the given one started next, of the expected class. */
	public static Intent nextStarted(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private NetworkInfo online;

	/** Takes the device's network away, or gives it back. */
	public void network(boolean connected) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The first active network is kept so that network(true) can give it back.
		if (online == null) online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(connected ? online : null);
	}

	public void stop() {
		server.stop();
		// Cleared so later tests in the same JVM do not send requests through this server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static void setStatic(Class<?> type, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
