/*
 * Builds the device and client fields that start every request. Both builders send the same
 * device, language, version, channel, subscriber and network fields, plus model and brand when the
 * platform reports them. The list builder adds the physical id and user id, which the startup
 * builder leaves out. Callers add their own fields to the returned object.
 */
package com.telnovel.palmchat.palmplay.network;

import android.os.Build;
import android.text.TextUtils;

import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayWifiManager;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.loopj.android.http.RequestParams;

public class RequestParamsUtil {
	
	public static RequestParams getStartUpRequestParams(){
		RequestParams requestParams=new RequestParams();
		requestParams.put("imei", PhoneDeviceInfo.getImei());
		requestParams.put("lan",PhoneDeviceInfo.getLan());
		requestParams.put("curClientVersionCode",PhoneDeviceInfo.getCurClientVersionCode());
		requestParams.put("channel", PhoneDeviceInfo.getChannelCode());
		requestParams.put("imsi",PhoneDeviceInfo.getImsi());
		requestParams.put("systemVersionCode",PhoneDeviceInfo.getSystemVersionCode());
		requestParams.put("netType",PalmPlayWifiManager.getCurrentNetType());
		// An empty model or brand is left out rather than sent as an empty value.
		if(!TextUtils.isEmpty(Build.MODEL)){
			requestParams.put("ua", Build.MODEL);
		}
		if(!TextUtils.isEmpty(Build.BRAND)){
			requestParams.put("brand", Build.BRAND);
		}
		return requestParams;
	}

	public static RequestParams getCommonListRequestParams(){
		RequestParams requestParams=new RequestParams();
		requestParams.put("imei", PhoneDeviceInfo.getImei());
		requestParams.put("lan",PhoneDeviceInfo.getLan());
		requestParams.put("curClientVersionCode",PhoneDeviceInfo.getCurClientVersionCode());
		requestParams.put("channel", PhoneDeviceInfo.getChannelCode());
		requestParams.put("imsi",PhoneDeviceInfo.getImsi());
		requestParams.put("systemVersionCode",PhoneDeviceInfo.getSystemVersionCode());
		requestParams.put("netType",PalmPlayWifiManager.getCurrentNetType());
		
		// phyID and uid are sent with every list request, whether the user is logged in or not.
		requestParams.put("phyID",PhoneDeviceInfo.getOfflineMac());
		
		requestParams.put("uid", PhoneDeviceInfo.getUid());
		
        if(!TextUtils.isEmpty(Build.MODEL)){
        	requestParams.put("ua", Build.MODEL);
        }
        if(!TextUtils.isEmpty(Build.BRAND)){
        	requestParams.put("brand", Build.BRAND);
        }
        // When offline and logged in, the uid is sent a second time under the key "uId " with a
        // trailing space, a separate parameter from "uid".
        if(PalmPlayRouteManager.isOffline()&&PhoneDeviceInfo.isLogin()){
        	requestParams.put("uId ", PhoneDeviceInfo.getUid());
        }
		return requestParams;
	}
}
