/*
 * Starts the router login sequence. On success it takes the access key out of the plain-text body,
 * stores it with PhoneDeviceInfo and requests router info, passing the same operate time along.
 * The posted event carries code 0 when a key was found and -1 otherwise.
 */
package com.telnovel.palmchat.palmplay.network;

import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;

import org.apache.http.Header;

public class BeginRouterInfoHttpRespHandler extends BroadcastHttpRespHandler {

	int code = -1;
	long mOperateTime;

	public BeginRouterInfoHttpRespHandler(String action, long operateTime) {
		super(action);
		mOperateTime = operateTime;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers,
			byte[] responseBody) {

		String buffer = new String(responseBody);

		// response carries "accesskey=<key>&..."
		String accessKey = null;
		int accessKeyIndex = buffer.indexOf("accesskey=");
		if (accessKeyIndex >= 0) {
			// The key is the 32 characters after the 10-character marker, so the body must hold at
			// least that many characters or substring throws.
			accessKey = buffer.substring(accessKeyIndex,
					accessKeyIndex + 42);
		}

		if (accessKey != null) {
			code = 0;
			PhoneDeviceInfo.setOfflineAccessKey(accessKey.split("=")[1]);

			NetworkClient.getRouterInfoHttpRequest(
					"offline.action.router.info", mOperateTime);

		}

	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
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
