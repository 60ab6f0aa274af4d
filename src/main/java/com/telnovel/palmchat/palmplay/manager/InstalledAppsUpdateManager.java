/*
 * Checks installed apps for updates at most once an hour and announces the result over EventBus.
 * checkUpdate compares the current time with the last check time held in InstalledAppsUpdateCache.
 * Once the hour has passed, it sends the installed-app list as JSON either to the offline client
 * or to the core HTTP layer, depending on PalmPlayRouteManager. Online replies arrive in
 * AfOnResult, which stores the parsed list in the cache and posts an event.
 */
package com.telnovel.palmchat.palmplay.manager;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.cache.InstalledAppsUpdateCache;
import com.telnovel.palmchat.palmplay.model.ClientVersion;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.core.AfPalmchat;
import com.core.listener.AfHttpResultListener;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class InstalledAppsUpdateManager  implements AfHttpResultListener {
	
	/**
	 * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
	 */
	private final static int CHECK_UPDATE_SPACE = 60*60*1000;
	
	public void checkUpdate() {
		long curTimeMillis = System.currentTimeMillis();
		long lastCheckAppsUpdateTimeMillis = InstalledAppsUpdateCache.getInstance().getLastCheckTime();
		// Example: a last check 30 minutes ago gives 1,800,000, below the interval, so nothing is
		// sent.
		if(curTimeMillis - lastCheckAppsUpdateTimeMillis >= CHECK_UPDATE_SPACE) {
			sendCheckAppsUpdateRequest();
		}
	}
	


	/**
     * 检测APP更新
     */
    private void sendCheckAppsUpdateRequest() {
        //--- 1) 获取本地已安装的版本信息-----
        ArrayList<ClientVersion.CheckRequestItem> installedList = PalmPlayCommonUtils.
        getCheckRequestItemList();

        //----- 2) json 数据传递服务器------
        Gson gson = new Gson();
        String itemList = gson.toJson(installedList);
       
        if (PalmPlayRouteManager.isOffline()) {
        	long curTimeMillis = System.currentTimeMillis();
        	// Offline, the check time is recorded when the request is sent; online, it is recorded
        	// only in AfOnResult on success, so a failed online check is retried on the next call.
        	InstalledAppsUpdateCache.getInstance().setLastCheckTime(curTimeMillis);
            PalmPlayOfflineNetworkClient.CheckAppsUpdateHttpRequest("ManageUpdateFragment.check.app.update", itemList);
        }else if (!PalmPlayRouteManager.isOffline()) {
            AfPalmchat mAfCorePalmchat = PalmchatApp.getApplication().mAfCorePalmchat;
            mAfCorePalmchat.AfCoreHttpPalmplayCheckVersion(itemList,PhoneDeviceInfo.getBrand(),null,this);
        }
    }

	@Override
	public void AfOnResult(int pHttpHandle, int pTransactionID, int pResultType,
			int pFailCasue, Object pObjectResult, Object pUserData) {
		// Only transaction 235 with result type 0 is handled; any other result leaves the cache
		// untouched.
		if(235 == pTransactionID
				  && pResultType == 0) {
			long curTimeMillis = System.currentTimeMillis();
        	InstalledAppsUpdateCache.getInstance().setLastCheckTime(curTimeMillis);
			String buffer = (String) pObjectResult;
			Gson gson = new Gson();
			ClientVersion.AppsUpdateList appsUpdateList = gson.fromJson(buffer, ClientVersion.AppsUpdateList.class);
			if(appsUpdateList != null) {
				InstalledAppsUpdateCache.getInstance().setOnlineUpdateItemList(appsUpdateList);
				EventMainThreadEntity mEventMainThreadEntity = new EventMainThreadEntity();
				// Same action string as the tag given to the offline request.
				mEventMainThreadEntity.setAction("ManageUpdateFragment.check.app.update");
				mEventMainThreadEntity.isSuccess = true;
				EventBus.getDefault().post(mEventMainThreadEntity);
			}
		}
	}

}
