/*
 * Mutable holder for a download's path, total size and downloaded size. Its getters and setters do
 * no checks, so until they are set both sizes read 0 and the path reads null.
 */
package com.telbetro.mobile.haodaijia.dds.util.update.model;

public final class DownloadInfo {

	private String path;
	private long totalSize;
	private long downloadedSize;

	public final String getPath() {
		return path;
	}

	public final void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final long getTotalSize() {
		return totalSize;
	}

	public final void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public final long getDownloadedSize() {
		return downloadedSize;
	}
}
