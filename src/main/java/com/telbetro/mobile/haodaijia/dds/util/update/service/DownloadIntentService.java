/*
 * Background worker that downloads an update APK with FileDownloader. It reads the URL from the
 * downUrl extra and saves the file under a fixed name in the app's download directory. When
 * BUNDLE_SHOW_TIP is true, which is the default, it registers itself as the UpdateCallback and
 * DownloadNotifier as the progress listener. It turns callback events into MSG_UN_ATTACHED or
 * MSG_DOWNLOAD_FAIL messages for UpdateMessageHandler, which shows the dialogs.
 */
package com.telbetro.mobile.haodaijia.dds.util.update.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;
import com.telbetro.mobile.haodaijia.dds.util.update.DownloadNotifier;
import com.telbetro.mobile.haodaijia.dds.util.update.FileDownloader;
import com.telbetro.mobile.haodaijia.dds.util.update.listener.UpdateCallback;

public class DownloadIntentService extends IntentService implements UpdateCallback {

	/**
	 * Message codes that UpdateMessageHandler switches on.
	 */
	static final int MSG_UN_ATTACHED = 1;
	static final int MSG_DOWNLOAD_FAIL = 2;

	private FileDownloader downloadTask;
	private DownloadNotifier notifier;

	private boolean showTip = true;

	/**
	 * The service is constructed on the main thread, so this handler binds to the main looper and
	 * its dialogs run there, not on the onHandleIntent worker thread.
	 */
	private Handler handler = new UpdateMessageHandler(this);

	public DownloadIntentService() {
		// The name is used for the IntentService worker thread.
		super("MyIntentService");
	}

	@Override
	public final void onDownloadFailed() {
		handler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
	}

	// 是否为最新版本
	@Override
	public final void onLatestVersion(boolean isNativeVersionLatest) {
		// Only a true result sends a message; false is ignored.
		if (isNativeVersionLatest) {
			handler.sendEmptyMessage(MSG_UN_ATTACHED);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String downUrl = intent.getStringExtra("downUrl");
			this.showTip = intent.getBooleanExtra("BUNDLE_SHOW_TIP", true);

			// If DataUtils.isEmpty rejects the URL, the intent is a no-op.
			if (!DataUtils.isEmpty(downUrl)) {
				downloadTask = new FileDownloader(downUrl, PathUtil.getDownloadDir(this), "telbetro_dds_update.apk",
						"temp.bin", "\u6b63\u5728\u4e0b\u8f7d\u597d\u4ee3\u9a7e\u53f8\u673a\u7248");

				// Without the tip, no callback or listener is set, so this service gets no failure
				// or latest-version events and shows no dialogs.
				if (showTip) {
					downloadTask.setCallback(this);

					notifier = DownloadNotifier.getInstance(getApplicationContext());
					downloadTask.setListener(notifier);
				}

				downloadTask.start();
			}
		}
	}
}
