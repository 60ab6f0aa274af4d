/*
 * Posts code 0 for any success response, ignoring the body, and -1 on failure, together with the
 * operate time given at construction.
 */
package com.telnovel.palmchat.palmplay.network;

import org.apache.http.Header;

public class GetRouterTokenHttpRespHandler extends BroadcastHttpRespHandler {

	int code= -1;
	private long mOperateTime;
	
	public GetRouterTokenHttpRespHandler(String action, long operateTime) {
		super(action);
		mOperateTime = operateTime;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		code=0;
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}

	@Override
	public void putExtraData(EventMainThreadEntity mEventMainThreadEntity) {
		mEventMainThreadEntity.put("code", code);
		mEventMainThreadEntity.put("operateTime", mOperateTime);
	}

	@Override
	public boolean enableCallback() {
		return true;
	}

}
