/*
 * Keeps the list of installed apps that have updates, in separate online and offline copies with
 * separate check times; PalmPlayRouteManager.isOffline picks the copy each getter and setter uses.
 * Only the online list is persisted, as JSON in a file whose name ends with the device IMEI, and
 * the constructor loads it back. getUpdateList filters the current copy on each call, so its
 * result follows download state and installed versions.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.ClientVersion;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsUpdateCache implements LocalCache {
	
	private ClientVersion.AppsUpdateList mOnlineAppsUpdateItemList;
	
	private ClientVersion.AppsUpdateList mOfflineAppsUpdateItemList;

	/**
	 * Check times live only in memory and start at zero for a new instance.
	 */
	private long mOnlineLatstCheckTime;
	
 	private long mOfflineLatstCheckTime;
	
	private static final String FILE_NAME = "InstalledAppsUpdateCache";

	private static InstalledAppsUpdateCache mInstance;
	
	private InstalledAppsUpdateCache() {
		mOnlineAppsUpdateItemList = new ClientVersion.AppsUpdateList();
		mOfflineAppsUpdateItemList = new ClientVersion.AppsUpdateList();
		loadFromCache();
	}
	
	public static InstalledAppsUpdateCache getInstance() {
		if (mInstance == null) {
			synchronized (InstalledAppsUpdateCache.class) {
				if (mInstance == null) {
					mInstance = new InstalledAppsUpdateCache();
				}
			}
		}
		return mInstance;
	}

	@Override
	public String getFileName() {
		// String concatenation never yields null, so the null checks in saveToCache and
		// loadFromCache always pass.
		return FILE_NAME + PhoneDeviceInfo.getImei();
	}

	@Override
	public void saveToCache(String jsonBuffer) {
		String fileName = getFileName();
		if (fileName != null) {
			FilePathManager.jsonToFile(jsonBuffer, fileName);
		}
	}

	@Override
	public void loadFromCache() {
		String fileName = getFileName();
		if (fileName != null) {
			try {
				JsonObject jsonObject = (JsonObject)FilePathManager.fileToJson(fileName);
				if (jsonObject != null) {
					Gson gson = new Gson();
					// Replaces the online list outright; if reading or parsing throws, the trace
					// is printed and the empty list from the constructor stays.
					mOnlineAppsUpdateItemList = gson.fromJson(jsonObject, ClientVersion.AppsUpdateList.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	public List<ClientVersion.UpdateItem> getUpdateList() {
		return filterUpdateList(getUpdateItemList());
	}
	
	private ClientVersion.AppsUpdateList getUpdateItemList() {
		return PalmPlayRouteManager.isOffline() ? mOfflineAppsUpdateItemList : mOnlineAppsUpdateItemList;
	}
	
	/**
	 *	过滤掉已经下载的Update项目
	 */
	private List<ClientVersion.UpdateItem> filterUpdateList(ClientVersion.AppsUpdateList appsUpdateList) {
		
		List<ClientVersion.UpdateItem> updateListFilter = new ArrayList<ClientVersion.UpdateItem>();
		if (appsUpdateList != null && appsUpdateList.updateList != null) {
			List<ClientVersion.UpdateItem> updateItemList = appsUpdateList.updateList;
			DownloadManager fileDownloaderCache = DownloadManager.getInstance();
		    FileDownloadInfo downloadingInfo = null;
		    FileDownloadInfo downloadedInfo = null;
			// An item is kept only when it is not downloading, has no downloaded copy at or above
			// its version, and its package is installed at a lower version. Example: item "5" with
			// a downloaded copy at 4 and installed 3 is kept; installed 5 or not installed drops
			// it.
			for(ClientVersion.UpdateItem item : updateItemList) {
				downloadingInfo = fileDownloaderCache.getInfoByItemID(fileDownloaderCache.getShadowDownloadingInfoList(), item.itemID);
				if (downloadingInfo == null) {
					downloadedInfo = fileDownloaderCache.getInfoByItemID(fileDownloaderCache.getShadowDownloadedInfoList(), item.itemID);
					// A version string that is not an integer makes parseInt throw, and nothing
					// here catches it.
					if (downloadedInfo == null || downloadedInfo.version < Integer.parseInt(item.version)) {
						Integer installedVersion = DownloadStatusManager.getInstance().getInstalledVersion(item.packageName);
						if (installedVersion != null) {
							if (installedVersion.intValue() < Integer.parseInt(item.version)) {
								updateListFilter.add(item);
							}
						}
					}
				}
			}
		}
		return updateListFilter;
	}
	
	/**
	 * Null is ignored; otherwise the new list replaces the old one and is written to the file at
	 * once.
	 */
	public void setOnlineUpdateItemList(ClientVersion.AppsUpdateList appsUpdateItemList) {
		if (appsUpdateItemList != null) {
			mOnlineAppsUpdateItemList = appsUpdateItemList;
			Gson gson = new Gson();
			String msgbuffer =  gson.toJson(mOnlineAppsUpdateItemList, ClientVersion.AppsUpdateList.class);
			//json缓存
			saveToCache(msgbuffer);
		}
	}

	/**
	 * The offline list is kept in memory only and is not restored by loadFromCache.
	 */
	public void setOfflineUpdateItemList(ClientVersion.AppsUpdateList appsUpdateItemList) {
		if (appsUpdateItemList != null) {
			mOfflineAppsUpdateItemList = appsUpdateItemList;
		}
	}
	
	public long getLastCheckTime() {
		return PalmPlayRouteManager.isOffline() ? mOfflineLatstCheckTime : mOnlineLatstCheckTime;
	}
	
	/**
	 * The time goes to whichever mode is current at the moment of the call.
	 */
	public void setLastCheckTime(long lastCheckTime) {
		if (PalmPlayRouteManager.isOffline()) {
			mOfflineLatstCheckTime = lastCheckTime;
		} else {
			mOnlineLatstCheckTime = lastCheckTime;
		}
	}
}
