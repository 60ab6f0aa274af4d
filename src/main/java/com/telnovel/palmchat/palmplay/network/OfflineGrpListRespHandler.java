/*
 * Parses the offline group-list reply. A body with a code key is treated as a status, stored and
 * later attached by putExtraData. Any other JSON object is handed whole, as raw text, to
 * PalmPlayOfflineGrpListCache.
 */
package com.telnovel.palmchat.palmplay.network;

import com.telnovel.palmchat.palmplay.cache.PalmPlayOfflineGrpListCache;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.Header;

public class OfflineGrpListRespHandler extends BroadcastHttpRespHandler{

	private String code;
	
	public OfflineGrpListRespHandler(String action) {
		super(action);
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			Gson gson = new Gson();
			String response = new String(responseBody);
			JsonObject mList = gson.fromJson(response, JsonObject.class);
			// A null body or bad JSON throws and is caught silently, leaving both code and the
			// cache unchanged.
			if (mList.has("code")) {
				code = mList.get("code").getAsString();
			} else {
				PalmPlayOfflineGrpListCache mCache = PalmPlayOfflineGrpListCache.getInstance();
				mCache.initCache(response);
			}
		} catch (Exception e) {
			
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
		// code stays null unless this instance has handled a reply that carried a code key.
		mEventMainThreadEntity.put("code", code);
	}

}
