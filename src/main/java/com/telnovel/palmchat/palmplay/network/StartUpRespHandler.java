/*
 * Broadcast handler for the startup call that writes the raw response body to the error log and
 * attaches no extra data.
 */
package com.telnovel.palmchat.palmplay.network;

import com.telnovel.palmchat.log.PalmchatLogUtils;

import org.apache.http.Header;

public class StartUpRespHandler extends BroadcastHttpRespHandler {

	public StartUpRespHandler(String mAction) {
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
			PalmchatLogUtils.e("TELNOVEL", buffer);
		} catch (Exception e) {
		}

	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {

	}

	/**
	 * Delegates straight to the base class, so posting behaves exactly as in
	 * BroadcastHttpRespHandler.
	 */
	@Override
	public void postEventBus(EventMainThreadEntity mAsyncHttpRespCallbackEntity) {
		super.postEventBus(mAsyncHttpRespCallbackEntity);
	}

	@Override
	public void putExtraData(EventMainThreadEntity mAsyncHttpRespCallbackEntity) {
	
	}
}
