/*
 * Singleton that runs the app's update check and drives the follow-up prompts. checkForUpdate
 * marks the updater running, optionally shows a progress dialog, and posts a request whose reply
 * goes to UpdateResponseHandler. That handler fills latestVersionCode, downloadUrl and
 * forceUpgrade, then posts message codes to handler. UpdateHandler turns those codes into dialogs
 * built by createDialog, and each dialog button calls back into this object through its listener
 * class. startDownload hands the download URL to DownloadIntentService. The running flag blocks
 * overlapping checks and downloads until the response handler, the back key or
 * DownloadNotifier.cancel clears it.
 */
package com.telbetro.mobile.haodaijia.dds.util.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.util.ImageUtils.DisplayUtil;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;
import com.telbetro.mobile.haodaijia.dds.util.update.service.DownloadIntentService;

import java.io.File;

@SuppressWarnings("deprecation")
public final class AppUpdater {
	
	private final String showDateTimeKey = "telbetro_update_show_datetime";
	/**
	 * 86,400,000 ms, small enough for the int product before it widens to long.
	 */
	private final long oneDayMillis = 24*3600*1000;
	
	/**
	 * Codes that UpdateResponseHandler posts and UpdateHandler dispatches; the same values pick
	 * the dialog in createDialog, where msgReshowDialog has no case and gets the default dialog.
	 */
	static final int msgConnectFail = 1;
	static final int msgLatestVersion = 22;
	static final int msgInstallLatest = 23;
	static final int msgFinishLoad = 24;
	static final int msgIsLatest = 26;
	static final int msgNetError = 28;
	static final int msgReshowDialog = 29;
	
	Context context;
	/**
	 * While true, checkForUpdate and startDownload do no new work; with a visible tip they only
	 * show a toast.
	 */
	boolean running = false;
	

	/**
	 * Filled from the server reply by UpdateResponseHandler; downloadUrl is the value
	 * startDownload passes to the service.
	 */
	int latestVersionCode = 0;
	String downloadUrl = null;
	int forceUpgrade;
	
	ProgressDialog progressDialog;
	
	/**
	 * Tells UpdateHandler whether the current check was user-visible, which decides whether info
	 * and error results are shown.
	 */
	boolean showProgress;
	
	private boolean pendingUpdate = false;
	private static AppUpdater instance = null;
	private SharedPreferences prefs;

	Dialog pendingDialog;
	
	boolean cancelRequested = false;
		
	int httpStatus = 0;
	
	/**
	 * Last tracked prompt; createDialog dismisses it if it is still showing before building the
	 * next one.
	 */
	AlertDialog dialog;
	
	Handler handler = new UpdateHandler(this);
	
	/**
	 * Only the update, install and finish prompts are stored in this.dialog and made
	 * non-cancelable, so the back key cannot skip them; the info, error and default dialogs are
	 * not tracked and a later call does not dismiss them.
	 */
	Dialog createDialog(int id){
		if(this.dialog != null && this.dialog.isShowing())
			this.dialog.dismiss();
		Dialog dialog = null;
		switch(id) {
			case msgIsLatest : {
				dialog = new AlertDialog.Builder(context)
					.setMessage(context.getString(R.string.alert_is_latest_version))
					.setPositiveButton(android.R.string.ok, new CancelClickListener(this))
					.create();
				}break;
			case msgLatestVersion : {
				dialog = this.dialog = new AlertDialog.Builder(context)
				.setMessage(context.getString(R.string.alert_update_latest_version))
				.setPositiveButton(android.R.string.ok, new ConfirmUpdateClickListener(this))
				.create();
				dialog.setCancelable(false);
				}break;
				
			case msgInstallLatest : {
				// With storage present the user is offered the local install; otherwise the button
				// target depends on whether the context is MainActivity.
				if (DisplayUtil.isSdCardAvailable()) {
					dialog = this.dialog = new AlertDialog.Builder(context)
					.setMessage(context.getString(R.string.alert_local_install_latest_version))
					.setPositiveButton(android.R.string.ok, new RetryUpdateClickListener(this))
					.create();
				} else if (context instanceof MainActivity) {
					dialog = this.dialog = new AlertDialog.Builder(context)
					.setMessage("发现有新版本，但未检测到手机SD卡，或者SD卡空间不足。\n请插入SD卡，或重新下载安装最新版本的软件后继续使用。\n点击确认后，将退出软件。")
					.setPositiveButton(android.R.string.ok, new OpenMainClickListener(this))
					.create();
				} else {
					dialog = this.dialog = new AlertDialog.Builder(context)
					.setMessage("发现有新版本，但未检测到手机SD卡，或者SD卡空间不足。\n请插入SD卡，或重新下载安装最新版本的软件后继续使用。")
					.setPositiveButton(android.R.string.ok, new CloseClickListener(this))
					.create();
				}
				dialog.setCancelable(false);
				}break;	
				
			case msgFinishLoad : {
				dialog = this.dialog = new AlertDialog.Builder(context)
				.setMessage(context.getString(R.string.alert_finishload_install_version))
				.setPositiveButton(android.R.string.ok, new InstallClickListener(this))
				.create();
				dialog.setCancelable(false);
				}break;
			case msgNetError : {
				dialog = new AlertDialog.Builder(context)
				.setMessage(context.getString(R.string.alert_net_exception_waitfor_retry))
				.setPositiveButton(android.R.string.ok, new NetErrorDismissListener(this))
				.create();
				}break;
			default :
				dialog = new AlertDialog.Builder(context)
				.setMessage(context.getString(R.string.alert_is_latest_version))
				.setPositiveButton(android.R.string.ok, new DismissClickListener(this))
				.create();
			break;
		}
		return dialog;
	}
	
	private AppUpdater(Context context) {
		this.context = context;
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		long showTime  = 0;
		// showTime is fixed at 0, so the test passes for any clock past one day and each
		// construction stores now plus one day under showDateTimeKey.
		if (System.currentTimeMillis()-showTime>=oneDayMillis) {
			//超过一天更新一次
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(showDateTimeKey, System.currentTimeMillis()+oneDayMillis);
			editor.commit();
		}
	}
	
	public static AppUpdater getInstance(Context context) {
		if (instance==null) {
			instance = new AppUpdater(context);
		}
		// The context is swapped on every call, so dialogs, toasts and intents use the latest
		// caller's context, while prefs keeps the one from construction.
		instance.context = context;
		return instance;
	}
	
	/**
	 * Does not set running itself; it only checks it, and a showTip call made while running just
	 * gets a toast.
	 */
	final void startDownload(boolean showTip) {
		if (!running) {
			Intent intent = new Intent(context, DownloadIntentService.class);
			intent.putExtra("downUrl", AppUpdater.this.downloadUrl);
			intent.putExtra("BUNDLE_SHOW_TIP", showTip);
			context.startService(intent);
		} else {
			if (showTip) {
				Toast.makeText(context, R.string.app_update_running, 5000).show();
				if (pendingUpdate) {
					pendingUpdate = false;
				}
			}
		}
	}

	final int getApkVersionCode() {
		try {
			PackageManager pm = context.getPackageManager();
			// Returns 0 when the archive is absent, cannot be parsed or the lookup throws.
			PackageInfo pi = pm.getPackageArchiveInfo(PathUtil.getDownloadDir(context) + "telbetro_dds_update.apk", PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				return pi.versionCode;
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		return 0;
	}
	
	final void deleteUpdateFiles() {
		File tempFile = new File(PathUtil.getDownloadDir(context), "temp.bin");
		if (tempFile.exists()) {
			tempFile.delete();
		}
		// File.delete removes a directory only when it is empty, so this succeeds only once
		// nothing else is left inside.
		File updateFile = new File(PathUtil.getDownloadDir(context));
		if (updateFile.exists()) {
			updateFile.delete();
		}
	}


	public void cleanUp(){
		deleteUpdateFiles();
	}

	public void checkForUpdate(final boolean showProgress) {
		if (running) {
			if (showProgress) {
				Toast.makeText(context, R.string.app_update_running, 5000).show();
				if (pendingUpdate) {
					pendingUpdate = false;
				}
			}
			return;
		}

		// Set before the request goes out so a second call made before the reply returns early.
		running = true;
		this.showProgress = showProgress;

		pendingUpdate = false;
		HttpRequest request = new SessionHttpHandler(context);
		request.setUrl("http://m.update-host.example/dds/update/android/region/client", HttpMethod.POST);
		request.setCachePolicy(CachePolicy.NOCACHE);
		request.setShowLoading(false);
		if (showProgress) {
			String title = context.getString(R.string.dialog_title1);
			String msg = context.getString(R.string.dialog_update);
			progressDialog = new ProgressDialog(context);	
			if(msg != null){
				if (title != null && !"".equals(title.trim())) {
					progressDialog.setTitle(title);
				}
				progressDialog.setMessage(msg);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				// The back key cancels this request, dismisses the dialog and clears running.
				progressDialog.setOnKeyListener(new ProgressKeyListener(this, request));
				progressDialog.show();
			}
		}
		request.setCallback(new UpdateResponseHandler(this));
		request.execute();
	}

	public void installApk() {
		File file = new File(PathUtil.getDownloadDir(context), "telbetro_dds_update.apk");
		if (file.exists()) {
			Intent intent = new Intent();
			// NEW_TASK is needed because context may be a non-activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.intent.action.VIEW");
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}


	public void resetRunning(){
		running = false;
	}
}
