/*
 * Checks that a pending location log is mailed as an attachment once the location service gets a
 * fix, and that the file is then removed. The test points the app's SMTP preferences at the nested
 * Smtp listener and writes the log into the data directory. It then starts SendingLocationService
 * and feeds it a GPS fix through the shadow LocationManager. Finally it waits until the listener
 * holds a complete message and parses it with JavaMail. Smtp is shared with CrashHandlerTest; it
 * must be built before the preferences are written, because its port is only known once its socket
 * is bound.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendLogTaskTest {
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	@Test
	public void locationLogIsMailedWithTheFileAttached() throws Exception {
		Smtp smtp = new Smtp();
		// Committed synchronously, so the host and the listener's port are in place before the
		// service that sends the log is started.
		PreferenceManager.getDefaultSharedPreferences(dispatch.app).edit().putString("mail_smtp_host", "127.0.0.1")
				.putString("mail_smtp_port", String.valueOf(smtp.socket.getLocalPort())).commit();
		dispatch.logOn("zhangsan");
		// The file name is the date one day ahead in yyyy-MM-dd form plus _p.txt. 24 * 3600 *
		// 1000L is 86,400,000 ms, one day, computed as a long.
		String name = DataUtils.formatDate("yyyy-MM-dd", new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)) + "_p.txt";
		File log = new File(PathUtil.getDataDir(dispatch.app), name);
		String text = "baidu location is null,\n";
		Files.write(log.toPath(), text.getBytes(StandardCharsets.UTF_8));

		// The service is created before the fix is simulated, so the fix reaches any listener the
		// service registered on creation.
		Robolectric.buildService(SendingLocationService.class).create();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.2741);
		fix.setLongitude(120.1551);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) dispatch.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		// data is set only when the DATA body ends with its lone dot line, so this waits for a
		// complete message, not a partial one.
		Dispatch.idleUntil(() -> smtp.data != null);
		assertEquals(Collections.singletonList("log-inbox@mail.example"), smtp.to);
		MimeMultipart parts = (MimeMultipart) new MimeMessage(Session.getInstance(new Properties()),
				new ByteArrayInputStream(smtp.data)).getContent();
		// Part 0 is the first body part; the log is expected as part 1, carrying the file's own
		// name.
		BodyPart attached = parts.getBodyPart(1);
		assertEquals(name, attached.getFileName());
		assertEquals(text, new String(attached.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "\n")); // SMTP sends CRLF lines
		Dispatch.idleUntil(() -> !log.exists()); // sent, so it is not sent again
	}

	/** A loopback SMTP listener taking one message (the crash log test uses it too). */
	public static final class Smtp extends Thread {
		/**
		 * Port 0 lets the OS choose a free port, with a backlog of 1 and bound to loopback only;
		 * the tests read the port back with getLocalPort.
		 */
		public final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		/**
		 * Recipients in the order their RCPT TO commands arrived, with angle brackets and spaces
		 * removed.
		 */
		public final List<String> to = new ArrayList<>();
		/**
		 * volatile, so the test thread sees the bytes the listener thread stores; it stays null
		 * until a body is complete.
		 */
		public volatile byte[] data;

		public Smtp() throws Exception {
			// A daemon thread, so a listener still blocked in accept never keeps the JVM alive. It
			// is started in the constructor, so it listens as soon as it exists.
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			// Accepts exactly one connection; try-with-resources closes both sockets when the
			// session ends or fails.
			try (ServerSocket server = socket; Socket s = server.accept()) {
				// ISO-8859-1 maps each byte to one char and back, so the message bytes pass
				// through unchanged in both directions.
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
				Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1);
				// SMTP clients wait for this 220 greeting before sending their first command.
				out.write("220 test\r\n");
				out.flush();
				StringBuilder body = null;
				for (String line; (line = in.readLine()) != null; ) {
					// Inside DATA, every line but the lone dot is body text. A leading dot is
					// removed to undo SMTP dot-stuffing, so "..x" becomes ".x", and each line gets
					// its CRLF back.
					if (body != null && !line.equals(".")) {
						body.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
						continue;
					}
					// Commands match case-insensitively. For "RCPT TO:<addr>", the 8-character
					// prefix is cut and the brackets stripped, leaving the bare address.
					String cmd = line.toUpperCase();
					// The lone dot ends the body and publishes data. body then resets to null,
					// because "." is not DATA, and 250 is sent.
					if (body != null) data = body.toString().getBytes(StandardCharsets.ISO_8859_1);
					else if (cmd.startsWith("RCPT TO:")) to.add(line.substring(8).replaceAll("[<> ]", ""));
					body = cmd.equals("DATA") ? new StringBuilder() : null;
					// Every command other than DATA and QUIT gets 250, which covers EHLO, MAIL
					// FROM, RCPT TO and the end of data.
					out.write(cmd.equals("DATA") ? "354 go\r\n" : cmd.equals("QUIT") ? "221 bye\r\n" : "250 ok\r\n");
					out.flush();
					// QUIT ends the session, and with it the only connection this listener
					// accepts.
					if (cmd.equals("QUIT")) break;
				}
			} catch (Exception ignored) {
			}
		}
	}
}
