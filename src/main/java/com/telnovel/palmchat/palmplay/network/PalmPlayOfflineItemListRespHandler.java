/*
 * Handles one page of items for a group. A JSON body without a "code" field is stored in the
 * offline list cache, keyed by group id and detail type. A body carrying "code" is treated as a
 * result code and is not cached. The code, group id, detail type and raw body are then added to
 * the broadcast event.
 */
package com.telnovel.palmchat.palmplay.network;

import com.telnovel.palmchat.palmplay.cache.OfflineListCache;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.Header;

public class PalmPlayOfflineItemListRespHandler extends BroadcastHttpRespHandler {
	/**
	 * Raw response text, kept so listeners get the body even when it was not cached. It stays null
	 * until a successful reply has been read.
	 */
	private String buffer;
	private String grpID;
	/**
	 * Stays 0 unless the body has a "code" field, so 0 is reported both for a cached page and for
	 * a reply that never arrived.
	 */
	private int code;
	private int detialType;

	public PalmPlayOfflineItemListRespHandler(String mAction,String grpID,int detialType) {
		super(mAction);
		this.grpID=grpID;
		this.detialType=detialType;
	}

	@Override
	public boolean enableCallback() {
		return true;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers,
			byte[] responseBody) {
		try {
			Gson gson =new Gson();
			buffer = new String(responseBody);
			JsonObject jsonObject=gson.fromJson(buffer, JsonObject.class);
			if(jsonObject.has("code")){
				code=jsonObject.get("code").getAsInt();
			}else{
				OfflineListCache.getInstance().initCache(jsonObject,grpID,detialType);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
	}

	
	@Override
	public void putExtraData(EventMainThreadEntity mEventMainThreadEntity) {
		mEventMainThreadEntity.put("code", code);
		mEventMainThreadEntity.put("grpID", grpID);
		mEventMainThreadEntity.put("detialType", detialType);
		mEventMainThreadEntity.put("buffer", buffer);
	}

}
