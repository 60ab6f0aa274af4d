/*
 * Holds download-related network state for the whole process: the user's consent to non-Wi-Fi
 * downloads, whether the online main page has finished creating, and when the last non-Wi-Fi tip
 * went out. It also sends two app-wide broadcasts, one for the non-Wi-Fi download prompt and one
 * asking for an item's download to be checked for resuming. The state lives in a lazily created
 * singleton.
 */
package com.telnovel.palmchat.palmplay.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.telnovel.palmchat.PalmchatApp;

public class PalmPlayNetworkDownloadStateManager {
	private static PalmPlayNetworkDownloadStateManager instance;
	public static String ACTION_NETWORK_STATUS_CHANGE_GRPS_DOWNLOAD_TIP = "af.network.status.change.gprs.download.tip";
	public static String ACTION_NETWORK_CHECK_FOR_RESUME_DOWNLOAD = "af.network.check.for.resume.download";


	
	private PalmPlayNetworkDownloadStateManager() {
		
	}
	
	/**
	 * Zero-length array used only as the monitor while creating the singleton; getInstance checks
	 * for null again inside the lock, so a caller that waited does not create a second instance.
	 */
	private static byte[] lock = new byte[0];
	
	public static PalmPlayNetworkDownloadStateManager getInstance() {
		if(instance == null) {
			synchronized (lock) {
				if(instance == null) {
					instance = new PalmPlayNetworkDownloadStateManager();
				}
			}
		}
		return instance;
	}
	
	//是否同意使用非wifi网络下载
	private boolean isAgreeGPRSDownload = false;
	
	public void setIsAgreeGPRSDownload(boolean _isAgreeGPRSDownload) {
		isAgreeGPRSDownload = _isAgreeGPRSDownload;
	}
	
	public boolean isAgreeGPRSDownload() {
		return isAgreeGPRSDownload;
	}
	
	/**
	 * Starts at the time the singleton is created and is overwritten each time the tip broadcast
	 * is sent.
	 */
	private long mGPRSDownloadBroadcastCurrentTimeMillis = System.currentTimeMillis();
	public void setGPRSDownloadTipCurrentTimeMillis(long currentTimeMillis) {
		mGPRSDownloadBroadcastCurrentTimeMillis = currentTimeMillis;
	}
	
	public long getGPRSDownloadTipCurrentTimeMillis() {
		return mGPRSDownloadBroadcastCurrentTimeMillis;
	}
	
	//Online主页面是否创建完毕
	private boolean isOnlineMainCreateFinish = false;
	public void setIsOnlineMainCreateFinish(boolean _isOnlineMainCreateFinish) {
		isOnlineMainCreateFinish = _isOnlineMainCreateFinish;
	}
	
	public boolean isOnlineMainCreateFinish() {
		return isOnlineMainCreateFinish;
	}
	
	
	/**
	 * 发给需要显示非wifi状态下载是否使用弹框提示的页面(Online主页面[也就是有资源下载功能的地方})
	 */
	public void sendBroadcastGPRSDownloadTip() {
			Intent mGPRSDownloadTipintent = new Intent(ACTION_NETWORK_STATUS_CHANGE_GRPS_DOWNLOAD_TIP);
			setGPRSDownloadTipCurrentTimeMillis(System.currentTimeMillis());
			// The extra's key is the action string itself, and its value is the timestamp just
			// stored.
			mGPRSDownloadTipintent.putExtra(ACTION_NETWORK_STATUS_CHANGE_GRPS_DOWNLOAD_TIP, getGPRSDownloadTipCurrentTimeMillis());
			PalmchatApp.getApplication().sendBroadcast(mGPRSDownloadTipintent);
	}
	
	/**
	 *  检查GRPS下是否需要恢复下载
	 * @param itemID
	 */
	public void sendBroadcastResumeDownload(String itemID) {
		// Null or empty item IDs send nothing; otherwise the ID goes as an extra keyed by the
		// action string.
		if(!TextUtils.isEmpty(itemID)) {
			Intent mGPRSDownloadTipintent = new Intent(ACTION_NETWORK_CHECK_FOR_RESUME_DOWNLOAD);
			mGPRSDownloadTipintent.putExtra(ACTION_NETWORK_CHECK_FOR_RESUME_DOWNLOAD, itemID);
			PalmchatApp.getApplication().sendBroadcast(mGPRSDownloadTipintent);
		}
		
	}

}
