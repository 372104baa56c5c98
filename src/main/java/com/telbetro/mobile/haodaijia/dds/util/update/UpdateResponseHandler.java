/*
 * Handles the server's update reply. It clears the running flag and closes the progress dialog,
 * then compares the advertised versionCode with the installed one. When the server is newer, it
 * either offers to install an already downloaded package of that exact version, or deletes stale
 * files and acts on forceUpgrade: 0 prompts, 1 downloads silently on Wi-Fi and prompts otherwise,
 * 2 always downloads silently, and any other value does nothing. Replies that are not newer post
 * msgIsLatest. A null body records the status and posts msgConnectFail, and any parse or lookup
 * error posts msgNetError.
 */
package com.telbetro.mobile.haodaijia.dds.util.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

import org.json.JSONObject;

final class UpdateResponseHandler implements ResponseCallback {
	final AppUpdater updater;
	UpdateResponseHandler(AppUpdater updater){
		this.updater = updater;
	}
	@Override
	public void onResponse(int statusCode, byte[] body) {
		updater.running = false;
		try {
			try {
				if (updater.progressDialog != null) {
					updater.progressDialog.dismiss();
				}
			}catch(Exception e){}

			if (body != null) {
				try {
					String result = DataUtils.decodeUtf8(body);
					JSONObject obj = new JSONObject(result);
					updater.downloadUrl = obj.getString("url");
					updater.latestVersionCode = obj.getInt("versionCode");
					// getString and getInt throw on a missing key and end in msgNetError, while
					// forceUpgrade falls back to 0.
					updater.forceUpgrade = obj.optInt("forceUpgrade", 0);
					PackageManager pm = updater.context.getPackageManager();
					String name = updater.context.getPackageName();
					PackageInfo pi = pm.getPackageInfo(name, 0);
					int currVersion = pi.versionCode;
					if (updater.latestVersionCode > currVersion)
					{
						int available = updater.getApkVersionCode();
						// Installed 10, server 12: a downloaded package of version 12 goes
						// straight to the install prompt, while version 11 or no package (0) leads
						// to deletion and a fresh download decision.
						if ( available == updater.latestVersionCode) {
							// the already downloaded package is the latest version
							updater.handler.sendEmptyMessage(AppUpdater.msgInstallLatest);
						} else {
							updater.deleteUpdateFiles();
							// Background downloads pass showTip false, so the user sees no toast
							// if a download is already running.
							switch (updater.forceUpgrade) {
								case 0: {
									updater.handler.sendEmptyMessage(AppUpdater.msgLatestVersion);
									break;
								}
								case 1: {
									if (ManagerUtil.isWifiConnected(updater.context)) {
										// download in background
										updater.startDownload(false);
									} else {
										// show the dialog
										updater.handler.sendEmptyMessage(AppUpdater.msgLatestVersion);
									}
									break;
								}
								case 2: {
									// download in background always
									updater.startDownload(false);
									break;
								}
							}
						}
					} else {
						updater.handler.sendEmptyMessage(AppUpdater.msgIsLatest);
					}
				} catch (Exception e) {
					updater.handler.sendEmptyMessage(AppUpdater.msgNetError);
					e.printStackTrace();
				}
			} else {
				updater.httpStatus = statusCode;
				updater.handler.sendEmptyMessage(AppUpdater.msgConnectFail);
			}
		} catch (Exception e) {
			updater.handler.sendEmptyMessage(AppUpdater.msgNetError);
		}
	}
}
