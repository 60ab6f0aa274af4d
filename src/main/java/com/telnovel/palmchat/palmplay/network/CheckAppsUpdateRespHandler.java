/*
 * Parses the update-check body into an update list, hands it to the shared
 * InstalledAppsUpdateCache and posts code 0. A null result or a parse error leaves code at -1 and
 * the cache untouched, and the error is logged under the class name.
 */
package com.telnovel.palmchat.palmplay.network;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.cache.InstalledAppsUpdateCache;
import com.telnovel.palmchat.palmplay.model.ClientVersion;
import com.google.gson.Gson;

import org.apache.http.Header;

public class CheckAppsUpdateRespHandler extends BroadcastHttpRespHandler {
	
	private ClientVersion.AppsUpdateList mAppsUpdateList;
	private int mCode = -1;
	
	public CheckAppsUpdateRespHandler(String action) {
		super(action);
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		String buffer = new String(responseBody);
		try {
			Gson gson = new Gson();
			mAppsUpdateList = gson.fromJson(buffer, ClientVersion.AppsUpdateList.class);

			if (mAppsUpdateList != null) {

				mCode = 0;

				// The cache is written before the event is posted, so subscribers reacting to code
				// 0 can read the list from it.
				InstalledAppsUpdateCache.getInstance().setOfflineUpdateItemList(mAppsUpdateList);

			}

		} catch (Exception e) {
			PalmchatLogUtils.e(LOG_TAG, e.toString());
		}
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
	}

	@Override
	public void putExtraData(EventMainThreadEntity mEventMainThreadEntity) {
		
		mEventMainThreadEntity.put("code", mCode);
	}

	@Override
	public boolean enableCallback() {
		return true;
	}

}
