/*
 * Exercises the HTTP request layer against a com.sun HttpServer on a free loopback port. The
 * server's handler records each request as a Seen and answers with status statuses[n] and body
 * "reply n", where n counts hits. A Result callback turns the asynchronous response into a
 * blocking await. The tests cover parameter encoding for GET and form POST, default and session
 * headers, the single retry with its again marker, how failures reach the callback, and caching
 * per policy. JUnit builds a new instance for each test, so seen, statuses and hits start afresh.
 */
package com.telbetro.mobile.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request layer's rules, against a local HTTP server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	/** What the server saw of one request. */
	static final class Seen {
		/**
		 * Raw header values, each null when the header was absent, plus the request body decoded
		 * as UTF-8.
		 */
		String method, uri, body, contentType, acceptEncoding, userAgent, cookie, custom, version;
	}

	private HttpServer server;
	/**
	 * Filled from the server's handler threads and read from the test thread, hence the
	 * copy-on-write list.
	 */
	private final List<Seen> seen = new CopyOnWriteArrayList<Seen>();
	/** Status of each reply in turn; the last one repeats. */
	private volatile int[] statuses = {200};
	/**
	 * Its value before each increment is both the reply number and the index into statuses.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 picks a free port; a backlog of 0 leaves the queue length to the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
		// base carries the chosen port, so every request URL is built from it.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	private void answer(HttpExchange ex) throws java.io.IOException {
		Seen s = new Seen();
		s.method = ex.getRequestMethod();
		s.uri = ex.getRequestURI().toString();
		s.contentType = ex.getRequestHeaders().getFirst("Content-Type");
		s.acceptEncoding = ex.getRequestHeaders().getFirst("Accept-Encoding");
		s.userAgent = ex.getRequestHeaders().getFirst("User-Agent");
		s.cookie = ex.getRequestHeaders().getFirst("Cookie");
		s.custom = ex.getRequestHeaders().getFirst("BRCY-Mobile");
		s.version = ex.getRequestHeaders().getFirst("BRCY-DDS-Version");
		s.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		seen.add(s);
		int n = hits.getAndIncrement();
		// The last status repeats. With {500, 200, 500, 200}, hits 0 to 3 get 500, 200, 500 and
		// 200; with {404}, every hit gets 404.
		int status = statuses[Math.min(n, statuses.length - 1)];
		byte[] reply = ("reply " + n).getBytes(StandardCharsets.UTF_8);
		// The exact length is declared, so the client reads a fixed-length body.
		ex.sendResponseHeaders(status, reply.length);
		ex.getResponseBody().write(reply);
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Stops at -1, the end of the stream; a read of a non-empty buffer never returns 0.
		for (int r; (r = in.read(buf)) > 0;) out.write(buf, 0, r);
		return out.toByteArray();
	}

	/** The callback's result of one request. */
	static final class Result implements ResponseCallback {
		/**
		 * Counted down once by onResponse; await blocks on it.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		int status;
		byte[] body;

		@Override
		public void onResponse(int statusCode, byte[] body) {
			this.status = statusCode;
			this.body = body;
			done.countDown();
		}

		Result await() throws InterruptedException {
			// Fails the test if no callback arrives within 30 s, rather than hanging.
			assertTrue("no callback", done.await(30, TimeUnit.SECONDS));
			return this;
		}

		String text() {
			return body == null ? null : new String(body, StandardCharsets.UTF_8);
		}
	}

	/**
	 * Sets the cache mode, URL and listener before start, then blocks until the callback fires.
	 */
	private Result run(HttpRequest request, String path, HttpMethod method, CachePolicy policy) throws Exception {
		Result result = new Result();
		request.setCacheMode(policy);
		request.setRequest(base + path, method);
		request.setResponseListener(result);
		request.start();
		return result.await();
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void getSendsParamsInQueryAndPostSendsAForm() throws Exception {
		HttpRequest get = new RetryHttpTask(context());
		// The space must reach the query as "+", as form encoding writes it.
		get.addParam("imei", "35 1");
		get.addHeader("BRCY-Mobile", "TRUE");
		Result r = run(get, "/m/order/driverorder", HttpMethod.GET, CachePolicy.NOCACHE);
		assertEquals(200, r.status);
		assertEquals("reply 0", r.text());
		Seen g = seen.get(0);
		assertEquals("GET", g.method);
		// Only the start is checked, since the layer may append more to the query.
		assertTrue(g.uri, g.uri.startsWith("/m/order/driverorder?imei=35+1"));
		assertEquals("TRUE", g.custom);
		assertNull(g.cookie);
		assertEquals("gzip, deflate", g.acceptEncoding);
		assertTrue(g.userAgent, g.userAgent.startsWith("1;"));

		((DdsApplication) context()).getUserInfo().setSessionId("JSESSIONID=abc");
		HttpRequest post = new SessionHttpHandler(context());
		post.addParam("n", "张三");
		post.addParam("p", "secret");
		run(post, "/user.login", HttpMethod.POST, CachePolicy.NOCACHE);
		Seen p = seen.get(1);
		assertEquals("POST", p.method);
		assertEquals("/user.login", p.uri);
		assertEquals("application/x-www-form-urlencoded;charset=UTF-8", p.contentType);
		assertEquals("JSESSIONID=abc", p.cookie);
		// BRCY-Mobile was not added to this request, so the session handler supplies it itself.
		assertEquals("TRUE", p.custom);
		assertEquals("1", p.version);
		// The non-ASCII value is UTF-8 percent-encoded, three bytes per character; the order of
		// the two fields is not checked.
		assertTrue(p.body, p.body.contains("n=%E5%BC%A0%E4%B8%89") && p.body.contains("p=secret"));
	}

	@Test
	public void aFailedRequestIsRetriedOnceWithAgainMarker() throws Exception {
		// Hits 0 and 2 fail with 500; hits 1 and 3 succeed.
		statuses = new int[] {500, 200, 500, 200};
		HttpRequest get = new RetryHttpTask(context());
		get.addParam("y", "2");
		Result r = run(get, "/m/p?x=1", HttpMethod.GET, CachePolicy.NOCACHE);
		assertEquals(200, r.status);
		assertEquals("reply 1", r.text());
		// One failure and one retry make two hits, and the callback sees only the retry's reply.
		assertEquals(2, hits.get());
		// The retry keeps the URL's own query, adds again= with an empty value, and then the
		// parameters.
		assertEquals("/m/p?x=1&again=&y=2", seen.get(1).uri);

		// the retry of a form post with no cache mode set carries the same form, headers and session
		((DdsApplication) context()).getUserInfo().setSessionId("JSESSIONID=abc");
		HttpRequest post = new SessionHttpHandler(context());
		post.addParam("p", "secret");
		Result result = new Result();
		// Unlike run, setCacheMode is never called here.
		post.setRequest(base + "/m/s", HttpMethod.POST);
		post.setResponseListener(result);
		post.start();
		// Hit 2 fails and hit 3 answers, so the callback receives reply 3.
		assertEquals("reply 3", result.await().text());
		Seen again = seen.get(3);
		// On a POST the marker goes into the query, while the form stays in the body.
		assertEquals("/m/s?again=", again.uri);
		assertEquals("p=secret", again.body);
		assertEquals("JSESSIONID=abc", again.cookie);
		assertEquals("TRUE", again.custom);
	}

	@Test
	public void errorsReachTheCallbackAfterTheOneRetry() throws Exception {
		statuses = new int[] {404};
		Result r = run(new RetryHttpTask(context()), "/m/missing", HttpMethod.GET, CachePolicy.NOCACHE);
		assertEquals(404, r.status);
		// A 404 is also retried once, and then the 404 itself is passed on to the callback.
		assertEquals(2, hits.get());

		// With the server stopped the connection fails, and the callback gets 500 with no body.
		server.stop(0);
		Result down = run(new RetryHttpTask(context()), "/m/missing", HttpMethod.GET, CachePolicy.NOCACHE);
		assertEquals(500, down.status);
		assertNull(down.body);
	}

	@Test
	public void cachedPoliciesAnswerFromTheCacheAndNocacheDoesNot() throws Exception {
		// The first ONE_DAY request reaches the server as hit 0 and fills the cache.
		Result first = run(new RetryHttpTask(context()), "/m/notice/info", HttpMethod.GET, CachePolicy.ONE_DAY);
		Result second = run(new RetryHttpTask(context()), "/m/notice/info", HttpMethod.GET, CachePolicy.ONE_DAY);
		assertEquals("reply 0", first.text());
		assertEquals(200, second.status);
		assertEquals("reply 0", second.text());
		// Only one hit, so the second answer, with status 200, came from the cache.
		assertEquals(1, hits.get());
		HttpRequest other = new RetryHttpTask(context());
		other.addParam("id", "2");
		// A different parameter makes a different request, so it misses the cache and becomes hit
		// 1.
		assertEquals("reply 1", run(other, "/m/notice/info", HttpMethod.GET, CachePolicy.ONE_DAY).text());

		run(new RetryHttpTask(context()), "/m/logout", HttpMethod.GET, CachePolicy.NOCACHE);
		// NOCACHE never answers from the cache, so the two logout calls are hits 2 and 3. The
		// second returns reply 3, and hits ends at 4.
		Result fresh = run(new RetryHttpTask(context()), "/m/logout", HttpMethod.GET, CachePolicy.NOCACHE);
		assertEquals("reply 3", fresh.text());
		assertEquals(4, hits.get());
	}
}
