/*
 * Handles the pre-download reply. A JSON object without a "code" field is mapped onto
 * FileDownloadInfo, its name is made usable as a file name, and the requested id is attached. The
 * result is then handed to the DownloadManager singleton. A reply with "code" is ignored here, and
 * parse errors are only printed.
 */
package com.telnovel.palmchat.palmplay.network;

import android.util.Log;

import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.regex.Pattern;

import org.apache.http.Header;

public class PreDownloadRespHandler extends BroadcastHttpRespHandler {
	private String mItemID;
	private String code;

	public PreDownloadRespHandler(String mAction,String itemID) {
		super(mAction);
		mItemID=itemID;
	}

	@Override
	public boolean enableCallback() {
		return true;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers,
			byte[] responseBody) {
		String buffer = new String(responseBody);
		Gson gson =new Gson();
		JsonParser parser=new JsonParser();
		try {
			JsonObject obj=(JsonObject) parser.parse(buffer);
			boolean retCode=obj.has("code");
			if(!retCode){
				FileDownloadInfo info=gson.fromJson(obj, FileDownloadInfo.class);
				if(info!=null){
					Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|]");// 特殊不能作为文件名字的字符
					if(info.name!=null){
						// Each of \ / : * ? " < > | becomes a space, e.g. "a/b:c" becomes "a b c",
						// and a null name is left as it is.
						info.name = pattern.matcher(info.name).replaceAll(" ");
					}
					Log.v("TELNOVEL_NET","PreDownloadRespHandler>>onSuccessPreProcess");
					// The id from the request replaces any itemID in the body, so the stored info
					// matches the id listeners receive in the event.
					info.itemID=mItemID;
					DownloadManager.getInstance().setPreDownloadingInfo(info);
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
		mEventMainThreadEntity.put("itemID", mItemID);
	}

}
