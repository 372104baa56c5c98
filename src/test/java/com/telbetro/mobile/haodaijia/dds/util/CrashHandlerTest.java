/*
 * Checks the crash path end to end. An exception escaping a thread must write a crash log, stop
 * SendingLocationService, show a toast, kill the process, call System.exit(1) and mail the log.
 * The test shares SendLogTaskTest's Smtp listener and points the mail preferences at it. It swaps
 * in a SecurityManager for the crash, so the exit call is recorded instead of ending the JVM. The
 * log on storage is then compared with the mail's attachment, ignoring line endings.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.service.SendLogTaskTest.Smtp;
import com.telbetro.mobile.haodaijia.dds.service.SendingLocationService;
import com.telbetro.mobile.haodaijia.dds.util.ImageUtils.DisplayUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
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
	public void crashWritesTheLogMailsItAndEndsTheApp() throws Exception {
		Smtp smtp = new Smtp();
		PreferenceManager.getDefaultSharedPreferences(dispatch.app).edit().putString("mail_smtp_host", "127.0.0.1")
				.putString("mail_smtp_port", String.valueOf(smtp.socket.getLocalPort())).commit();
		dispatch.logOn("zhangsan");
		// Drains stopped-service intents left from logon, so the next one read after the crash
		// comes from the crash handling.
		while (shadowOf(dispatch.app).getNextStoppedService() != null) { }

		int[] exit = { -1 };
		// checkPermission allows everything, so only exit is intercepted. checkExit records the
		// status and throws, which aborts System.exit.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The exception is left uncaught so it reaches the uncaught-exception handler; join
			// waits at most 10 s for that to finish.
			Thread crashing = new Thread(() -> { throw new IllegalStateException("test crash"); });
			crashing.start();
			crashing.join(10000);
		} finally {
			// Removed in finally, so later tests run without the replacement manager even if the
			// crash thread misbehaves.
			System.setSecurityManager(null);
		}
		// the app ended: services stopped, the process killed
		assertEquals(1, exit[0]);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Intent stopped = shadowOf(dispatch.app).getNextStoppedService();
		assertEquals(SendingLocationService.class.getName(), stopped.getComponent().getClassName());
		assertEquals("很抱歉,程序出现异常,即将退出", ShadowToast.getTextOfLatestToast());

		File[] logs = new File(DisplayUtil.getSdCardPath(dispatch.app), "samplevendor/sampleapp.example/crach").listFiles();
		// Exactly one log is expected, so the crash directory must hold nothing else. Its name
		// ends with the logged-on user's suffix.
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().endsWith("_zhangsan.txt"));
		String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("IllegalStateException: test crash"));

		Dispatch.idleUntil(() -> smtp.data != null);
		// Both recipients, in the order their RCPT TO commands arrived.
		assertEquals(Arrays.asList("crash-reports@mail.example", "support@mail.example"), smtp.to);
		MimeMultipart parts = (MimeMultipart) new MimeMessage(Session.getInstance(new Properties()),
				new ByteArrayInputStream(smtp.data)).getContent();
		BodyPart attached = parts.getBodyPart(1);
		assertEquals(logs[0].getName(), attached.getFileName());
		// Both sides are normalised to LF, since the log may already hold CRLF and the mail
		// transfer turns every line ending into CRLF.
		assertEquals(log.replace("\r\n", "\n"), new String(attached.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
				.replace("\r\n", "\n")); // SMTP sends CRLF lines
	}
}
