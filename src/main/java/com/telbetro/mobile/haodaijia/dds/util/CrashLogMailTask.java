/*
 * Mails the crash log file from an AsyncTask background thread, reading the file path and the
 * recorded device details from the CrashHandler it was given.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.os.AsyncTask;

import com.telbetro.mobile.haodaijia.dds.util.mail.MailSender;

import java.io.File;

/**
 *  邮件发送日志
 */
final class CrashLogMailTask extends AsyncTask {
    final CrashHandler crashHandler;

    CrashLogMailTask(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    /**
     * Builds an HTML body with a <br /> line for each of version code, login, company and URL for
     * which DataUtils.isEmpty does not hold, attaches the file and uses its name as the subject.
     * Any failure is printed and dropped, and the result is always null.
     */
    private String sendCrashLog() {
        try {
            File file = new File(crashHandler.crashLogPath);
            MailSender mail = new MailSender();
            mail.setSubject(file.getName());
            String applicationUrl = crashHandler.deviceInfo.get("applicationUrl");
            String companyName = crashHandler.deviceInfo.get("companyName");
            String loginName = crashHandler.deviceInfo.get("loginName");
            String versionCode = crashHandler.deviceInfo.get("versionCode");
            String content = "sampleapp.example CrashHandler Log <br />";
            if (!DataUtils.isEmpty(versionCode)) {
                content += " <br />versionCode: " + versionCode;
            }
            if (!DataUtils.isEmpty(loginName)) {
                content += " <br />userName: " + loginName;
            }
            if (!DataUtils.isEmpty(companyName)) {
                content += " <br />companyName: " + companyName;
            }
            if (!DataUtils.isEmpty(applicationUrl)) {
                content += " <br />applicationUrl: <a href='" + applicationUrl + "'>" + applicationUrl + "</a>";
            }
            mail.setBody(content);
            mail.setFrom("crash-sender@mail.example");
            mail.addAttachment(file);
            mail.setRecipients(new String[]{"crash-reports@mail.example", "support@mail.example"});
            mail.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return sendCrashLog();
    }
}
