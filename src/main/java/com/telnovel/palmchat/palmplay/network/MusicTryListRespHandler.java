/*
 * Parses a music try-listen reply, picks one URL from its JSON body and stores it in
 * MediaTrackTryCache under the item ID given at construction; putExtraData attaches that same item
 * ID. Errors are logged, and nothing is cached when the body is null.
 */
package com.telnovel.palmchat.palmplay.network;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.cache.MediaTrackTryCache;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.Header;

public class MusicTryListRespHandler extends BroadcastHttpRespHandler{

	private String mItemID;
	
	public MusicTryListRespHandler(String action, String itemID) {
		super(action);
		this.mItemID = itemID;
	}
	
	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers,byte[] responseBody) {
		try {
			if (null != responseBody) {
				Gson gson = new Gson();
				String jsonStrMusic = null;
				JsonObject musicTrackTryUrl = gson.fromJson(new String(responseBody), JsonObject.class);
				
				// Offline prefers downloadUrl and falls back to shortUrl; if neither key exists,
				// null is still stored for the item.
				if (PalmPlayRouteManager.isOffline()) {
					if (musicTrackTryUrl.has("downloadUrl")) {
						jsonStrMusic = musicTrackTryUrl.get("downloadUrl").getAsString();
					} else if (musicTrackTryUrl.has("shortUrl")) {
						jsonStrMusic = musicTrackTryUrl.get("shortUrl").getAsString();
					}
				} else {
					// Online only shortUrl is read; if it is missing, get returns null,
					// getAsString throws, and the catch logs it with nothing cached.
					jsonStrMusic = musicTrackTryUrl.get("shortUrl").getAsString();
				}
				
				MediaTrackTryCache.getInstance().putTrackUrl(mItemID, jsonStrMusic);
			}
		} catch (Exception e) {
			PalmchatLogUtils.e(getClass().getSimpleName(), e.toString());
		}
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers,byte[] responseBody, Throwable e) {
	}

	@Override
	public boolean enableCallback() {
		return true;
	}

	@Override
	public void putExtraData(EventMainThreadEntity mEventMainThreadEntity) {
		mEventMainThreadEntity.put("itemID", mItemID);
	}

}
