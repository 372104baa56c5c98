/*
 * Background task that emails one log file as an attachment, with a fixed body, subject, sender
 * and recipient. It deletes the file once the send reports success.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import android.os.AsyncTask;

import com.telbetro.mobile.haodaijia.dds.util.mail.MailSender;

import java.io.File;

final class SendLogTask extends AsyncTask<Object, Object, String> {
	
	final SendingLocationService service;
	
	private File logFile;
	
	public SendLogTask(SendingLocationService service, File logFile) {
		this.service = service;
		this.logFile = logFile;
	}

	@Override
	protected String doInBackground(Object... params) {
		// Any exception from building or sending the mail is caught and printed. The task then
		// returns null and the file stays on disk.
		try {
			MailSender mailSender = new MailSender();
			
			mailSender.setBody("android device");
			mailSender.setSubject("driver.example location Log");
			mailSender.setFrom("log-sender@mail.example");
			mailSender.addAttachment(logFile);
			mailSender.setRecipients(new String[] { "log-inbox@mail.example" });
			
			// The file is deleted only after a successful send. On failure or exception it is
			// kept.
			if (mailSender.send()) {
				logFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
