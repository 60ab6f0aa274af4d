/*
 * Sets up and tears down the module's shared state. init prepares the Wi-Fi and device-info
 * helpers, and the release methods reset selected caches. Route changes and initMain also ask
 * DownloadService to reset its download info.
 */
package com.telnovel.palmchat.palmplay.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.cache.DetailCache;
import com.telnovel.palmchat.palmplay.cache.OfflineListCache;
import com.telnovel.palmchat.palmplay.cache.PalmPlayOnlineTabCache;
import com.telnovel.palmchat.palmplay.download.DownloadService;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;

public class PalmPlayInitManager {

	public static void init(Application mApplication) {
		PalmPlayWifiManager.init(mApplication);
		PhoneDeviceInfo.newPhoneDeviceInfo(mApplication);
	}
	
	public static void releaseWithRouteChange() {
		// A route change clears the online, offline and detail caches alike before the download
		// reset.
		PalmPlayOnlineTabCache.resetInstance();
		OfflineListCache.resetInstance();
		DetailCache.resetInstance();
		initDownload(PalmchatApp.getApplication());
	}
	
	/**
	 * 登出清除缓存
	 */
	public static void releaseWithLogout() {
		releaseOnline();
	}
	
	public static void releaseOnline() {
		PalmPlayOnlineTabCache.resetInstance();
		DetailCache.resetInstance();
	}
	
	public static void releaseOffline() {
		OfflineListCache.resetInstance();
		DetailCache.resetInstance();
	}
	
	private static void initDownload(Context context) {
		// Sent as a startService command with a fixed action string, so DownloadService is started
		// if it is not already running.
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("action.downloadservice.reset.download.info");
		context.startService(intent);
	}
	
	public static void initMain(Context context) {
		// Route flags are recomputed from the connected Wi-Fi SSID before the download service is
		// reset.
		PalmPlayRouteManager.resetRoute(context);
		initDownload(context);
	}

	public static void releaseAll(Application mApplication) {
		releaseWithRouteChange();
	}
}
