/*
 * Stores the preview address returned by the pre-download endpoint. Offline, the body's
 * "downloadUrl" is used, and otherwise its "shortUrl". The address is stored under the item id in
 * the HK or the MD track table of VideoTrackTryCache. The item id is attached to the broadcast
 * event.
 */
package com.telnovel.palmchat.palmplay.network;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.cache.VideoTrackTryCache;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.Header;

public class VideoTryListRespHandler extends BroadcastHttpRespHandler {

	private String mItemID;
	private boolean mIsHK;

	public VideoTryListRespHandler(String mAction, String itemID, boolean isHK) {
		super(mAction);
		mItemID = itemID;
		mIsHK = isHK;
	}

	@Override
	public boolean enableCallback() {
		return true;

	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers,
			byte[] responseBody) {

		// A null body returns before parsing, so no cache entry is written.
		if (responseBody == null) {
			return;
		}

		try {
			Gson gson = new Gson();
			String buffer = new String(responseBody);
			JsonObject jsonObject = gson.fromJson(buffer, JsonObject.class);
			String url;
			if(PalmPlayRouteManager.isOffline()){
				url = jsonObject.get("downloadUrl").getAsString();
			}else{
				url = jsonObject.get("shortUrl").getAsString();
			}
			if (mIsHK) {
				VideoTrackTryCache.getInstance().putHKTrackUrl(mItemID, url);
			} else {
				VideoTrackTryCache.getInstance().putMDTrackUrl(mItemID, url);
			}
			
		} catch (Exception e) {
			// A missing field makes get(...) return null and getAsString throw, which lands here
			// and leaves the cache unchanged.
			PalmchatLogUtils.e(getClass().getSimpleName(), e.toString());
		}
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {

	}

	@Override
	public void putExtraData(EventMainThreadEntity mEventMainThreadEntity) {
		mEventMainThreadEntity.put("itemID", mItemID);
	}

}
