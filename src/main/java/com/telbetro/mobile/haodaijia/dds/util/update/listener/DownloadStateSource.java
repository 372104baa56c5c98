/*
 * Contract for an object that can be cancelled and can bind or unbind progress for a given
 * DownloadInfo.
 */
package com.telbetro.mobile.haodaijia.dds.util.update.listener;

import com.telbetro.mobile.haodaijia.dds.util.update.model.DownloadInfo;

public interface DownloadStateSource {
	void cancel();

	void bindProgress(DownloadInfo downloadInfo);

	void unbindProgress(DownloadInfo downloadInfo);
}
