/*
 * Builds and sends a MIME mail over SMTP from the fields set beforehand. The SMTP host, port, user
 * and password are read from the default preferences of the context that CrashHandler returns. The
 * body is sent as an HTML part. Each added file follows it as its own part.
 */
package com.telbetro.mobile.haodaijia.dds.util.mail;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.CrashHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 通过SMTP发送带附件的邮件（正文为HTML）。
 * 服务器取自默认设置：mail_smtp_host、mail_smtp_port（默认25）、mail_smtp_user、mail_smtp_password；
 * 未设置服务器时不发送，send()返回false。
 */
public final class MailSender {

	private String from;
	private String[] recipients;
	private String subject;
	private String body;
	/**
	 * Attachments are never cleared, so each send() includes every file added so far, in the order
	 * they were added.
	 */
	private final List<File> attachments = new ArrayList<File>();

	public void setFrom(String from) {
		this.from = from;
	}

	public void setRecipients(String[] recipients) {
		this.recipients = recipients;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void addAttachment(File file) {
		attachments.add(file);
	}

	public boolean send() throws MessagingException, IOException {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CrashHandler.getInstance().getContext());
		String host = prefs.getString("mail_smtp_host", "");
		// Without a host or any recipient, send() returns false before a message is built or the
		// network is touched.
		if (DataUtils.isEmpty(host) || recipients == null || recipients.length == 0) {
			return false;
		}
		String user = prefs.getString("mail_smtp_user", "");
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", prefs.getString("mail_smtp_port", "25"));
		// SMTP auth is turned on only when a user name is set; it must match the branch at the end
		// that passes credentials.
		props.put("mail.smtp.auth", String.valueOf(!DataUtils.isEmpty(user)));

		// No authenticator is given to the session; the credentials go directly to Transport.send
		// instead.
		MimeMessage message = new MimeMessage(Session.getInstance(props));
		message.setFrom(new InternetAddress(from));
		InternetAddress[] to = new InternetAddress[recipients.length];
		for (int i = 0; i < recipients.length; i++) {
			to[i] = new InternetAddress(recipients[i]);
		}
		message.setRecipients(Message.RecipientType.TO, to);
		message.setSubject(subject, "UTF-8");
		message.setSentDate(new Date());

		MimeMultipart content = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		// The body comes first, so mail clients show it as the message text and the files after it
		// as attachments.
		text.setContent(body, "text/html; charset=UTF-8");
		content.addBodyPart(text);
		for (File file : attachments) {
			MimeBodyPart part = new MimeBodyPart();
			// attachFile reads the file and takes the part's name from it; a missing or unreadable
			// file raises IOException to the caller.
			part.attachFile(file);
			content.addBodyPart(part);
		}
		message.setContent(content);

		// With no user set, the message goes out unauthenticated. Otherwise the stored password is
		// used, or an empty one if none is stored.
		if (DataUtils.isEmpty(user)) {
			Transport.send(message);
		} else {
			Transport.send(message, user, prefs.getString("mail_smtp_password", ""));
		}
		return true;
	}
}
