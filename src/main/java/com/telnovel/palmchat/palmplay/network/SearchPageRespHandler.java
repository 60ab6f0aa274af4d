/*
 * Broadcast handler for a search page. Its success step parses the body as a JSON object and keeps
 * nothing, and any parse error is swallowed.
 */
package com.telnovel.palmchat.palmplay.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.Header;

public class SearchPageRespHandler extends BroadcastHttpRespHandler {

	public SearchPageRespHandler(String mAction) {
		super(mAction);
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
			JsonObject object=gson.fromJson(buffer, JsonObject.class);
			
		} catch (Exception e) {
		}
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		System.out.println("");
	}

	/**
	 * Adds no extra data, so listeners receive only what the base class puts in the event.
	 */
	@Override
	public void putExtraData(EventMainThreadEntity mEventMainThreadEntity) {

	}
}
