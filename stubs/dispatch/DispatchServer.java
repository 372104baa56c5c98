/*
 * Stand-in for the company's dispatch server (not part of the app): a small working replacement for
 * local runs and tests, on the JDK's com.sun.net.httpserver and Gson only, so it also runs on a
 * plain JVM. State lives in memory (Store), seeded at start from seed.json beside this file.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=dispatch.DispatchServer (port 8090)
 *   args: [port (default 8090, 0 = ephemeral)] [seed path (default stubs/dispatch/seed.json)];
 *   binds 127.0.0.1 only. In-process: DispatchServer.start(port, seedPath), getPort(), stop().
 *
 * Serves what the app calls, under the base URL the app is given (e.g. http://127.0.0.1:8090):
 *   POST /user.login (lt, imei, n, p, version, os) -> r, and on r=1 (the driver goes online) m, t, s, pot,
 *        sessionTimeout plus the session id "JSESSIONID=..." in the response headers Cookie and Set-Cookie;
 *   POST /m/logout, POST /m/s?s=o|x, POST /m/setting/pwd?imei= (oldp, newp),
 *   GET|POST /m/binddevice/info (GET ?imei= status; POST n, p, imei binds the IMEI),
 *   POST /m/p (p, arrivedClientNewOrderIds) heartbeat -> newPushOrderInfos, autoAssignOrderNumber,
 *   GET /m/notice/info[?noticeType=newNotice][&pageNo=], GET /m/notice/info/{id} (marks it read),
 *   GET /m/order/driverorder, /m/order/driverordersyn, /m/order/assign, /m/order/month,
 *   /m/order/detail, /m/order/trace; POST /m/order/accept, /m/order/reject, /m/order/arrived,
 *   /m/order/start, /m/order/complete, /m/order/submit, /m/order/calculate,
 *   /m/order/submitNewOrderInfo, /m/order/receive (multipart upload), /dds/autopricing/mobile,
 *   /dds/cloudcall/info; GET /m/driveraccount/index, /m/driveraccount/monthhistory,
 *   /m/driverattendance/index, POST /m/driverattendance/set, GET /m/driveronline/info,
 *   GET /m/ferrycar/info.
 * Calls other than log on and binding need the session: without a valid one the reply is
 * {"result":false,"r":"0","msg":...} (r "0" makes the heartbeat log on again).
 * Host-qualified calls reach it through a proxy (absolute-form request lines work):
 *   http://m.update-host.example/dds/update/android/region/client (update check, compares header
 *   BRCY-DDS-Version with the seed's versionCode) and /dds/update/download/{file} (the update file);
 *   http://api.map.baidu.com/geocoder?location=lat,lng (nearest seed place). Host
 *   m.driver-service.example (partner/IMEI check) is not served: always 404.
 *
 * Dispatcher side (no session; for tests and manual runs):
 *   POST /dispatch/order         form imei (driver to push to; without it the order goes to the grab
 *                                pool) and order fields (reservedPlace required, reservedTime,
 *                                reservedPlaceCoordinate "lat,lng", targetAddress, userName, userPhone (the
 *                                customer), reservedMoney, memoInfo, ...) -> {result, orderId, order}; a pushed order
 *                                is returned by the driver's next /m/p and by /m/order/driverordersyn.
 *   POST /dispatch/order/update  form orderId and fields to change; an unaccepted pushed order is pushed again.
 *   POST /dispatch/order/cancel  form orderId: the order becomes cancelled (status 5); the driver's next
 *                                step on it is refused with deleteOrderInfo "true".
 *   POST /dispatch/order/audit   form orderId, passed (true|false): the answer to the driver's cancel
 *                                request; passed cancels the order (status 5).
 *   GET  /dispatch/order?orderId=  the stored order, with what the driver sent ("_" keys are internal).
 *   GET  /dispatch/driver?imei=    the stored driver (online state, last coordinate, positions).
 *   POST /dispatch/notice        form noticeTitle (required), noticeContent, publicTime: a new notice for
 *                                all drivers, unread -> {result, notice}.
 *   GET  /dispatch/notice?noticeId=  the stored notice (readBy: ids of the drivers who read it).
 *   POST /dispatch/app             form fields of the current app version to change (versionCode,
 *                                forceUpgrade, ...) -> the version the update check answers with.
 * The order POSTs above are also pushed to the driver's app over XMPP (XmppPush: prosody, xmpp/prosody.cfg.lua):
 *   a pushed new order (again on update while unaccepted) as neworder, an update of an accepted order as
 *   updateorder, cancel as cancelorder, audit as auditresult.cancelorder; a grab-pool order as
 *   auto.assignorder to every logged-on driver.
 */
package dispatch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class DispatchServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern SESSION = Pattern.compile("JSESSIONID=([0-9a-f]+)");

	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	final Store store;

	private DispatchServer(int port, String seedPath) throws IOException {
		store = new Store(seedPath);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		DispatchServer server = start(port, args.length > 1 ? args[1] : "stubs/dispatch/seed.json");
		System.out.println("dispatch stand-in on http://127.0.0.1:" + server.getPort());
		try {
			Thread.currentThread().join(); // serve until the process is stopped
		} catch (InterruptedException e) {
			server.stop();
		}
	}

	public static DispatchServer start(int port, String seedPath) throws IOException {
		return new DispatchServer(port, seedPath);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		store.xmpp.stop();
	}

	/** One request: method, path, host, merged query/form parameters, headers in and out. */
	static final class Req {
		String method, path, host, session;
		final Map<String, String> p = new HashMap<>();
		Headers in, out;
		int status = 200;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getPath();
			r.in = ex.getRequestHeaders();
			r.out = ex.getResponseHeaders();
			String host = r.in.getFirst("Host") != null ? r.in.getFirst("Host") : ex.getRequestURI().getHost();
			r.host = host != null ? host : "127.0.0.1:" + getPort();
			parseForm(ex.getRequestURI().getRawQuery(), r.p);
			readBody(ex, r);
			List<String> cookies = r.in.get("Cookie");
			for (int i = 0; cookies != null && i < cookies.size(); i++) {
				Matcher m = SESSION.matcher(cookies.get(i));
				if (m.find()) r.session = m.group(1);
			}
			Object reply;
			synchronized (store) {
				reply = store.route(r);
			}
			if (reply == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (reply instanceof byte[]) {
				send(ex, r.status, "application/octet-stream", (byte[]) reply);
			} else {
				send(ex, r.status, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Reads a url-encoded or multipart body (optionally gzip-encoded) into the parameters. */
	private static void readBody(HttpExchange ex, Req r) throws IOException {
		InputStream in = ex.getRequestBody();
		String enc = r.in.getFirst("Content-Encoding");
		if (enc != null && enc.contains("gzip")) in = new GZIPInputStream(in);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		String type = r.in.getFirst("Content-Type");
		if (buf.size() == 0) return;
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(buf.toByteArray(), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r.p);
		} else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(buf.toString(StandardCharsets.UTF_8), r.p);
		}
	}

	static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Text parts become parameters; a file part gives its file name and NAME.size (bytes). */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
			if (!name.find()) continue;
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
			if (file.find()) {
				into.put(name.group(1), file.group(1));
				into.put(name.group(1) + ".size", String.valueOf(content.length()));
			} else {
				into.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
