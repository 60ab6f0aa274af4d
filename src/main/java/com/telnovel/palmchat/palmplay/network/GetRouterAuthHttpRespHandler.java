/*
 * Reads the router auth JSON. When res is SUCCESS and content is present, it either reports that
 * the device is already logged in (code 2) or extracts the token and requests it with the same
 * operate time (code 0). Anything else, including a res other than SUCCESS, leaves code -1 in the
 * posted event.
 */
package com.telnovel.palmchat.palmplay.network;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.Header;

public class GetRouterAuthHttpRespHandler extends BroadcastHttpRespHandler {

	int code= -1;
	long mOperateTime;
	
	public GetRouterAuthHttpRespHandler(String action, long operateTime) {
		super(action);
		mOperateTime = operateTime;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {
		
        String buffer = new String(responseBody);
        // the response carries the router token, so its body is not logged
        PalmchatLogUtils.i("DEBUG_TELNOVEL", "GetRouterAuthHttpRespHandler>>");
        Gson gson = new Gson();
        JsonObject obj = gson.fromJson(buffer, JsonObject.class);
        if (obj!=null
        		&&obj.has("res") 
        		&& (obj.get("res").getAsString()).equals("SUCCESS")
        		&& obj.has("content")) {
			
            String content = (obj.get("content").getAsString());
        	// The logined check scans the raw body, not content, and runs before the token branch,
        	// so it wins when both match.
        	if(buffer.indexOf("logined") >0){
        		code=2;
        	}else if(content!=null && content.startsWith("TOKEN:")){
        		// For content "TOKEN: abc" (or "TOKEN:abc") the token is "abc". It is passed on
        		// with the same operate time.
        		String token=content.substring("TOKEN:".length()).trim();
        		code=0;
        		//getToken
        		NetworkClient.getRouterTokenHttpRequest("offline.action.router.token", token, mOperateTime);
        	}
		}

	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public void putExtraData(EventMainThreadEntity mEventMainThreadEntity) {
		// The operate time passed along each request lets subscribers match this event to the
		// other events of the same attempt.
		mEventMainThreadEntity.put("code", code);
		mEventMainThreadEntity.put("operateTime", mOperateTime);
	}

	@Override
	public boolean enableCallback() {
		return true;
	}

}
