/*
 * Keeps the raw success body as a string and posts it under desc. retStr starts empty, so desc is
 * never null; a failure or a null body on a fresh handler posts the empty string.
 */
package com.telnovel.palmchat.palmplay.network;

import org.apache.http.Header;

public class CommentListRespHandler extends BroadcastHttpRespHandler {
	
	private String retStr = "";

	public CommentListRespHandler(String action) {
		super(action);
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers,
			byte[] responseBody) {
		if (responseBody != null) {
			retStr = new String(responseBody);
		}

	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public void putExtraData(EventMainThreadEntity mmEventMainThreadEntity) {
		
		mmEventMainThreadEntity.put("desc", retStr);
	}

	@Override
	public boolean enableCallback() {
		return true;
	}
}
