/*
 * Handles the reply to a keyword search. The body is parsed as a JSON object and stored in one of
 * two search-cache instances, chosen by the tag and keyed by the search term. The base class then
 * broadcasts the result with the term attached. A parse error is swallowed, so a bad body leaves
 * both caches as they were.
 */
package com.telnovel.palmchat.palmplay.network;

import com.telnovel.palmchat.palmplay.cache.PalmPlayKeySearchCache;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.Header;

public class PalmPlayKeySearchRespHandler extends BroadcastHttpRespHandler {
	
	public String mKey;
	public String mTag;
	
	public PalmPlayKeySearchRespHandler(String mAction,String key,String tag) {
		super(mAction);
		mKey = key;
		mTag = tag;
	}

	@Override
	public boolean enableCallback() {
		return true;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers,
			byte[] responseBody) {
		try {
			String buffer = new String(responseBody);
		    Gson gson =new Gson();
			JsonObject jsonObject= gson.fromJson(buffer, JsonObject.class);
			// Only the exact tag "compound" selects the first cache, and any other tag, including
			// a different case, goes to the second instance. A null tag throws here, and the
			// swallowed exception means nothing is cached.
			if(mTag.equals("compound")){
				PalmPlayKeySearchCache.getInstance().initCache(jsonObject, mKey);
			}else{
				PalmPlayKeySearchCache.getInstance1().initCache(jsonObject, mKey);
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
		// This handler adds only the search term, so listeners must read the parsed result from
		// the cache chosen above.
		mEventMainThreadEntity.put("key", mKey);
	}

}
