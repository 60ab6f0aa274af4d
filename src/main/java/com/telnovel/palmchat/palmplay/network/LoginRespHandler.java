/*
 * Handles the offline login response. A body with a code field is an outcome from the server and
 * is taken with its desc. Any other body is read as user info; its uid, name and coin are stored
 * in PhoneDeviceInfo, and the result is code 0. The optional listener hears the result before the
 * base class posts the event with code and desc.
 */
package com.telnovel.palmchat.palmplay.network;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.accountcenter.offline.OfflineLoginListener;
import com.telnovel.palmchat.palmplay.model.UserResultInfo;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.http.Header;

public class LoginRespHandler extends BroadcastHttpRespHandler {

	private int mCode = -1;
	
	private String mDesc = null;
	private OfflineLoginListener mOfflineLoginListener;

	public LoginRespHandler(String action, OfflineLoginListener mOfflineLoginListener) {
		super(action);
		this.mOfflineLoginListener = mOfflineLoginListener;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody) {

		// Stays false, so the flag passed below is true only when mCode is 0, including a code of
		// 0 sent by the server.
		boolean isSuccess = false;

		try {
			String buffer = new String(responseBody);
			
			Gson gson = new Gson();
			
			PalmchatLogUtils.i("TELNOVEL", "RegisterRespHandler:" + buffer);
			
			JsonObject rootObj = gson.fromJson(buffer, JsonObject.class);
			if (rootObj != null) {
				JsonElement codeEl = rootObj.get("code");
				if (codeEl != null) {

					mCode = codeEl.getAsInt();
					JsonElement descEl = rootObj.get("desc");
					if (descEl != null) {
						mDesc = descEl.getAsString();
					}
				} else {
					UserResultInfo userInfo = gson.fromJson(buffer, UserResultInfo.class);
					if (userInfo != null) {

						PalmchatLogUtils.e("TELNOVEL", "LoginRespHandler-->" + userInfo.toString());

						PhoneDeviceInfo.setUserInfo(userInfo.uid, userInfo.name, userInfo.coin);
					}
					mCode = 0;
				}

			}

		} catch (Exception e) {
			// A parse error still reaches the listener below, with mCode -1 and mDesc null on a
			// fresh handler.
			e.printStackTrace();
		}
		
		if (mOfflineLoginListener != null) {
			mOfflineLoginListener.onRequestLoginFinish(mCode == 0 ? true
					: isSuccess, mDesc);
		}

	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
		// On a fresh handler mCode is -1, so a failed request reports false.
		if (mOfflineLoginListener != null) {
			mOfflineLoginListener.onRequestLoginFinish(mCode == 0 ? true
					: false, mDesc);
		}
	}

	@Override
	public void putExtraData(EventMainThreadEntity mEventMainThreadEntity) {

		mEventMainThreadEntity.put("code", mCode);
		mEventMainThreadEntity.put("desc", mDesc);
	}

	@Override
	public boolean enableCallback() {
		return true;
	}

}
