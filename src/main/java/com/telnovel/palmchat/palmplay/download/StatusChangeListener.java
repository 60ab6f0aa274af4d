/*
 * Abstract adapter for InterfaceStatusChange with empty bodies for the download and package
 * callbacks, so a subclass overrides only the events it needs and ignores the rest.
 */
package com.telnovel.palmchat.palmplay.download;

import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;

public abstract class StatusChangeListener implements InterfaceStatusChange {

	@Override
	public void onDownloadStart(FileDownloadInfo downloadInfo) {
	}

	@Override
	public void onDownloadComplete(FileDownloadInfo downloadInfo) {
	}

	@Override
	public void onDownloadError(FileDownloadInfo downloadInfo) {
	}

	/**
	 * Receives the bytes so far, the total size and a speed value; this default ignores them.
	 */
	@Override
	public void onDownloadProgressUpdate(FileDownloadInfo downloadInfo, long sizeDownloaded, long sizeTotal, int speed) {
	}

	@Override
	public void onDownloadPause(FileDownloadInfo downloadInfo) {
	}

	@Override
	public void onDownloadResume(FileDownloadInfo downloadInfo) {
	}

	@Override
	public void onDownloadDelete(FileDownloadInfo downloadInfo) {
	}

	@Override
	public void onAppPackageAdded(String packageName, int versionCode) {
	}

	@Override
	public void onAppPackageRemoved(String packageName, int versionCode) {
	}
}
