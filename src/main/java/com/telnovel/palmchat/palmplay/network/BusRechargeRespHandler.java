/*
 * Parses a recharge response into a code and a description for the posted event. A body with a
 * code field is taken as the server's code and desc. Any other JSON object is read as callback
 * info, which gives code 0 with the whole raw body as desc.
 */
package com.telnovel.palmchat.palmplay.network;

import com.telnovel.palmchat.palmplay.model.SmsRechargeInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.Header;

public class BusRechargeRespHandler extends BroadcastHttpRespHandler {

	private int mCode = -1;
	private String mDesc;

	private SmsRechargeInfo.SmsRechargeCallBackInfo mSmsRechargeCallBackInfo;

	public BusRechargeRespHandler(String action) {
		super(action);
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers,
			byte[] responseBody) {

		try {
			String buffer = new String(responseBody);

			Gson gson = new Gson();
			JsonObject rootObj = gson.fromJson(buffer, JsonObject.class);
			if (rootObj != null) {

				if (rootObj.has("code")) {
					mCode = (gson.fromJson(rootObj.get("code"), int.class));
					// If desc is absent, get returns null and Gson yields null for mDesc.
					mDesc = (gson.fromJson(rootObj.get("desc"), String.class));
				} else {
					mSmsRechargeCallBackInfo = gson.fromJson(rootObj,
							SmsRechargeInfo.SmsRechargeCallBackInfo.class);
					if (mSmsRechargeCallBackInfo != null) {
						mCode = 0;
						mDesc = buffer;
					}
				}
			}
		} catch (Exception e) {
			// Any parse error leaves mCode at -1, so subscribers get a failure code inside an
			// event marked as success.
			e.printStackTrace();
		}

	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public void putExtraData(EventMainThreadEntity mEventMainThreadEntity) {

		mEventMainThreadEntity.put("desc", mDesc);
		mEventMainThreadEntity.put("code", mCode);

	}

	@Override
	public boolean enableCallback() {
		return true;
	}

}
