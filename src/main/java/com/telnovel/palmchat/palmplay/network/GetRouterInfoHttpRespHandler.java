/*
 * Reads the router info JSON. On a SUCCESS response it checks client.online: when that is yes, it
 * posts code 2 and stops; otherwise it posts code 0 and requests router auth with the same operate
 * time. A missing or different res leaves code -1, and nothing further is requested.
 */
package com.telnovel.palmchat.palmplay.network;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.Header;

public class GetRouterInfoHttpRespHandler extends BroadcastHttpRespHandler {

	int code= -1;
	long mOperateTime;
	
	public GetRouterInfoHttpRespHandler(String action, long operateTime) {
		super(action);
		mOperateTime = operateTime;
	}

	@Override
	public void onSuccessPreProcess( int statusCode, Header[] headers, byte[] responseBody) {
		
        String buffer = new String(responseBody);
        PalmchatLogUtils.i("DEBUG_TELNOVEL", "GetRouterInfoHttpRespHandler>>"+buffer);
        Gson gson = new Gson();
        JsonObject obj = gson.fromJson(buffer, JsonObject.class);
        if (obj!=null
        		&&obj.has("res") 
        		&& (obj.get("res").getAsString()).equals("SUCCESS")) {
			
        	if(obj.has("client")){
        		// client must be a JSON object here, or the cast throws.
        		JsonObject clientObj = (JsonObject)obj.get("client");
        		if(clientObj.has("online")){
        			String status = gson.fromJson(clientObj.get("online"), String.class);
        			if(status!=null && status.equals("yes")){
        				code =2;//already logined online:"yes"
        				return;
        			}
        		}
        	}
        	// Reached when client or online is absent, or when online is anything but yes (for
        	// example no), so auth is tried.
        	code =0;
            //auth
        	NetworkClient.getRouterAuthHttpRequest( "offline.action.router.auth", mOperateTime);
		}
		
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		System.out.println("error");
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
