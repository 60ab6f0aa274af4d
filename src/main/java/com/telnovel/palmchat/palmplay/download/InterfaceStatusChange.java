/*
 * Declares the callbacks for download lifecycle, progress and app install or removal events.
 * DownloadStatusManager implements it, updates its maps, and relays each call to the listeners
 * registered with it.
 */
package com.telnovel.palmchat.palmplay.download;

import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;

/**
 * 下载状态变化监听接口
 */
public interface InterfaceStatusChange {

    void onDownloadComplete(FileDownloadInfo downloadInfo);

    void onDownloadError(FileDownloadInfo downloadInfo);

    void onDownloadStart(FileDownloadInfo downloadInfo);

    void onDownloadProgressUpdate(FileDownloadInfo downloadInfo, long downloadSize, long totalSize, int speed);

    void onDownloadPause(FileDownloadInfo downloadInfo);

    void onDownloadResume(FileDownloadInfo downloadInfo);

    void onDownloadDelete(FileDownloadInfo downloadInfo);

    void onAppPackageAdded(String packageName, int versionCode);

    void onAppPackageRemoved(String packageName, int versionCode);
}
