/*
 * Reports to OfflineRecordTask whether the server accepted an offline record upload. A reply with
 * code "0" reports true; any other code, a parse error or an HTTP failure reports false. The flag
 * and the download ID are also exposed through putExtraData.
 */
package com.telnovel.palmchat.palmplay.network;

import android.util.Log;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.download.OfflineRecordTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.Header;

public class OfflineRecordHttpRespHandler extends BroadcastHttpRespHandler{

	private String mDownloadID;
	private boolean mFlag;
	
	public OfflineRecordHttpRespHandler(String action,String downloadID) {
		super(action);
		mDownloadID = downloadID;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers,byte[] responseBody) {
		try {
			Gson gson = new Gson();
			JsonParser parse = new JsonParser();
			JsonObject mList = (JsonObject) parse.parse(new String(responseBody));
                
			Log.v("TELNOVEL", "FinishDownloadHttpRespHandler:"+mList.toString());
			
			// A missing code key makes fromJson return null, so equals throws and the catch sets
			// the flag to false.
			String code = gson.fromJson(mList.get("code"), String.class);
			if (code.equals("0")) {
				mFlag = true;
	        } else {
	        	mFlag = false;
	        }
		} catch (Exception e) {
			mFlag = false; 
		}
		
		// Runs after the try on every successful reply, so each such reply sends the task exactly
		// one result.
		OfflineRecordTask.getInstance(PalmchatApp.getApplication()).onSendRecordResult(mFlag);
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers,byte[] responseBody, Throwable e) {
		// A failed request reports false directly and leaves mFlag as it was.
		OfflineRecordTask.getInstance(PalmchatApp.getApplication()).onSendRecordResult(false);
	}

	@Override
	public boolean enableCallback() {
		return false;
	}

	@Override
	public void putExtraData(EventMainThreadEntity mEventMainThreadEntity) {
		mEventMainThreadEntity.put("flag", mFlag);
		mEventMainThreadEntity.put("downloadID", mDownloadID);
	}

}
