/*
 * Parses a detail response into the shared DetailCache and posts an event tagged with the item ID
 * given at construction, so subscribers can tell which item the cache now holds. A parse failure
 * is printed, and the event still reports success with the cache unchanged.
 */
package com.telnovel.palmchat.palmplay.network;

import com.telnovel.palmchat.palmplay.cache.DetailCache;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.Header;

public class DetailRespHandler extends BroadcastHttpRespHandler {
	private String mItemID;

	public DetailRespHandler(String action, String itemID) {
		super(action);
		
		mItemID = itemID;
	}

	@Override
	public void onSuccessPreProcess( int statusCode, Header[] headers,
			byte[] responseBody) {
		try {
			String buffer = new String(responseBody);
			JsonParser parser = new JsonParser();
			DetailCache.getInstance().initCache((JsonObject)parser.parse(buffer));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public void putExtraData(EventMainThreadEntity mmEventMainThreadEntity) {
		
		mmEventMainThreadEntity.put("itemID", mItemID);
	}

	@Override
	public boolean enableCallback() {
		return true;
	}

}
