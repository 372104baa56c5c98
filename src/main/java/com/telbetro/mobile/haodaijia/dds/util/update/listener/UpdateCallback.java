/*
 * Callback that reports whether the installed version is the latest, and reports download failure.
 */
package com.telbetro.mobile.haodaijia.dds.util.update.listener;

public interface UpdateCallback {
	void onLatestVersion(boolean isNativeVersionLatest);

	void onDownloadFailed();
}
