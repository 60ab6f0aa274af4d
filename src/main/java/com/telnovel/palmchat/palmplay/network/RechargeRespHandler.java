/*
 * Handles the reply to a card recharge. A JSON body with "code" is a failure, whose code and
 * description are kept. Any other body is parsed as recharge callback info and counts as success
 * with code 0. On success the coin balance is updated, either by adding the recharged coins to the
 * stored offline account or by taking the server's value. The code and description are then
 * attached to the broadcast event.
 */
package com.telnovel.palmchat.palmplay.network;

import android.text.TextUtils;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.accountcenter.offline.PalmPlayAccountDB;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.SmsRechargeInfo;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.util.accountcenter.db.AccountInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.Header;

public class RechargeRespHandler extends BroadcastHttpRespHandler {
	private String mDesc;
	/**
	 * Stays -1 when the body is empty or unparsable, or when the success info maps to null.
	 */
	private int mCode = -1;
	private SmsRechargeInfo.SmsRechargeCallBackInfo mSmsRechargeCallBackInfo;

	public RechargeRespHandler(String mAction) {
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
			Gson gson = new Gson();
			JsonObject rootObj = gson.fromJson(buffer, JsonObject.class);
			if (rootObj != null) {
				if (rootObj.has("code")) {// fail 
					mCode = gson.fromJson(rootObj.get("code"), int.class);  
					mDesc = gson.fromJson(rootObj.get("desc"), String.class);
				} else { //success 
					mSmsRechargeCallBackInfo  = gson.fromJson(rootObj,SmsRechargeInfo.SmsRechargeCallBackInfo.class);
					if(mSmsRechargeCallBackInfo!=null){
						mCode=0;
						// On success the description carries the whole raw body rather than a
						// message.
						mDesc=buffer;
						if (PalmPlayRouteManager.isOffline()) {
							PhoneDeviceInfo.checkOfflineDB();
							AccountInfo mAccountInfo = PalmPlayAccountDB.getInit()
									.selecAfLoginInfoData();
							if (mAccountInfo != null) {
								// rechargeCoin arrives as text, and an empty or non-numeric value
								// counts as 0, e.g. "50" adds 50 while "abc" adds nothing.
								int rechargeCoin = 0;
								try {
									if(!TextUtils.isEmpty(mSmsRechargeCallBackInfo.rechargeCoin)){
										rechargeCoin=Integer.parseInt(mSmsRechargeCallBackInfo.rechargeCoin);
									}
								} catch (Exception e) {
									PalmchatLogUtils.e(getClass().getSimpleName(), e.toString());
								}
								
								// The sum is saved to the account database before the in-memory
								// coin is set, so both hold the same total.
								mAccountInfo.coin += rechargeCoin;
								PalmPlayAccountDB.getInit().savePalmAccount(
										mAccountInfo);

								PhoneDeviceInfo.setCoin(mAccountInfo.coin);
							}
						}else{
							// When online, the server's coin value is stored directly instead of
							// being added to the local one.
							PhoneDeviceInfo.setCoin(mSmsRechargeCallBackInfo.coin);
						}
					}
					
				}
			}
		} catch (Exception e) {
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

}
