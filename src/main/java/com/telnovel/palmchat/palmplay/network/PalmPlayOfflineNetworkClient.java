/*
 * Builds and sends GET requests to the offline server. Each static method starts from the shared
 * device parameters in RequestParamsUtil and adds its own query fields. It then pairs the request
 * with a response handler that caches or records the answer, and sends both through AsyncHttpTask.
 * The action string is passed to the handler, which uses it when posting its result. Several calls
 * share the pre-download endpoint and differ only in parameters and handler, while the version
 * download skips the shared parameters and targets a full URL instead of BASE_URL.
 */
package com.telnovel.palmchat.palmplay.network;

import android.content.Context;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.accountcenter.offline.OfflineLoginListener;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class PalmPlayOfflineNetworkClient {
	
	/**
	 * Read once when the class loads, so setting the system property after that has no effect.
	 * Every endpoint below is appended to it as a path, e.g. BASE_URL + ITEM_LIST ends in
	 * "/itemList.php".
	 */
	static final String BASE_URL = System.getProperty("palmplay.offline.url", "http://192.168.10.1/Palmplay");
	
	private static final String PHP_SUFFIX = ".php";
	
	private static final String START_UP = "/grpList" + PHP_SUFFIX;
	
	private static final String ITEM_LIST = "/itemList" + PHP_SUFFIX;
	
	private static final String DETAIL = "/itemDetail" + PHP_SUFFIX;
	
	private static final String PRE_DOWNLOAD = "/preDownload" + PHP_SUFFIX;
	
	/**
	 * Endpoints without PHP_SUFFIX end in a slash and are requested as directory paths.
	 */
	private static final String OFFLINE_REGISTER = "/register/" ;
	
	private static final String OFFLINE_RECHARGE = "/user/recharge/" ;

	private static final String GET_DEV_INFO = "/getDevInfo" + PHP_SUFFIX;
	
	private static final String FINISH_DOWNLOAD = "/finishDownload" + PHP_SUFFIX;
	
	private static final String SEARCH_ALL = "/search"+PHP_SUFFIX;
	
	private static final String CHECK_APP_VERSION = "/sys/check_version/";
	
	private static final String CHECK_NEW_VERSION = "/sys/check_client_version/index.php";
	
	private static final String OFFLINE_BUS_RECHARGE = "/user/busRecharge/";
	

	public static void getGrpListHttpRequest(String mAction){
		RequestParams requestParams=RequestParamsUtil.getCommonListRequestParams();
		AsyncHttpResponseHandler responseHandler=new OfflineGrpListRespHandler(mAction);
		AsyncHttpTask.get(BASE_URL+START_UP, requestParams, responseHandler);
	}
	
	
	
	/**
	 * The handler is keyed by itemID, or by grpID when itemID is null, so a group download is
	 * reported in the event under its group id.
	 */
	public static void PreDownloadHttpRequest(String mAction,String itemID,String grpID){
		RequestParams requestParams=RequestParamsUtil.getCommonListRequestParams();
		requestParams.put("itemID", itemID);
		requestParams.put("grpID", grpID);
		AsyncHttpResponseHandler responseHandler=new PreDownloadRespHandler(mAction,itemID==null?grpID:itemID);
		AsyncHttpTask.get(BASE_URL+PRE_DOWNLOAD, requestParams, responseHandler);
	}
	
	/**
	 * Registers the device with the offline server, and the listener is handed to LoginRespHandler
	 * together with the action.
	 */
	public static void LoginHttpRequest(Context context,String mAction,OfflineLoginListener mOfflineLoginListener){
		RequestParams requestParams=RequestParamsUtil.getCommonListRequestParams();
		requestParams.put("accountType", PhoneDeviceInfo.mLoginType);
		requestParams.put("phoneCountryCode", PalmchatApp.getOsInfo().getCountryCode());
		requestParams.put("name","");
		requestParams.put("country",PalmchatApp.getOsInfo().getCountry(context));
		AsyncHttpResponseHandler responseHandler=new LoginRespHandler(mAction,mOfflineLoginListener);
		AsyncHttpTask.get(BASE_URL+OFFLINE_REGISTER, requestParams, responseHandler);
	}
	
	
	/**
	 * The handler reports a code and description. On success in offline mode, it adds the
	 * recharged coins to the locally stored account (see RechargeRespHandler).
	 */
	public static void RechargeHttpRequest(String mAction,String cardNum,String cardPw){
		RequestParams requestParams=RequestParamsUtil.getCommonListRequestParams();
		requestParams.put("cardNum", cardNum);
		requestParams.put("cardPw", cardPw);
		AsyncHttpResponseHandler responseHandler=new RechargeRespHandler(mAction);
		AsyncHttpTask.get(BASE_URL+OFFLINE_RECHARGE, requestParams, responseHandler);
	}
	
	/**
	 * pageIndex and pageSize are sent as given. detaillType is not sent to the server; it travels
	 * only with the handler, which uses it as part of the cache key and echoes it in the event.
	 */
	public static void getItemListHttpRequest(String mAction,String grpID,int pageIndex,int pageSize,int detaillType){
		RequestParams requestParams=RequestParamsUtil.getCommonListRequestParams();
		requestParams.put("grpID", grpID);
		requestParams.put("pageIndex", pageIndex);
		requestParams.put("pageSize", pageSize);
		AsyncHttpResponseHandler responseHandler=new PalmPlayOfflineItemListRespHandler(mAction,grpID,detaillType);
		AsyncHttpTask.get(BASE_URL+ITEM_LIST, requestParams, responseHandler);
	}
	
	public static void getDetailHttpRequest(String mAction,String itemID){
		RequestParams requestParams=RequestParamsUtil.getCommonListRequestParams();
		requestParams.put("itemID", itemID);
		AsyncHttpResponseHandler responseHandler=new DetailRespHandler(mAction,itemID);
		AsyncHttpTask.get(BASE_URL+DETAIL, requestParams, responseHandler);
	}
	
	
	public static void KeySearchHttpRequest(final Context context,String mAction,String key,String tag){
		RequestParams requestParams=RequestParamsUtil.getCommonListRequestParams();
		requestParams.put("term", key);
		AsyncHttpResponseHandler responseHandler=new PalmPlayKeySearchRespHandler(mAction,key,tag);
		AsyncHttpTask.get(BASE_URL+SEARCH_ALL, requestParams, responseHandler);
	}
	
	/**
	 * Asks the pre-download endpoint for a video preview address, sending itemID as both itemID
	 * and grpID. isPlay is "F" on a hotspot bus route and "T" otherwise. isHK decides which of the
	 * two track tables in VideoTrackTryCache receives the returned URL.
	 */
	public static void tryVideoClickListHttpRequest(String mAction,String itemID,String fromPage,boolean isHK) {
		RequestParams requestParams = RequestParamsUtil
				.getCommonListRequestParams();
		requestParams.put("itemID", itemID);
		requestParams.put("grpID", itemID);
		if(PalmPlayRouteManager.isHotspotBus()){
			requestParams.put("isPlay", "F");
		}else{
			requestParams.put("isPlay", "T");
		}
		AsyncHttpResponseHandler responseHandler = new VideoTryListRespHandler(mAction,itemID, isHK);
		AsyncHttpTask.get(BASE_URL + PRE_DOWNLOAD, requestParams, responseHandler);

	}
	
	
	
	
	
	/**
	 * Sends the same request as tryVideoClickListHttpRequest, but the reply is answered by
	 * MusicTryListRespHandler instead.
	 */
	public static void tryClickListHttpRequest(String mAction,String itemID,String fromPage) {
		RequestParams requestParams = RequestParamsUtil
				.getCommonListRequestParams();
		requestParams.put("itemID", itemID);
		requestParams.put("grpID", itemID);
		if(PalmPlayRouteManager.isHotspotBus()){
			requestParams.put("isPlay", "F");
		}else{
			requestParams.put("isPlay", "T");
		}
		AsyncHttpResponseHandler responseHandler = new MusicTryListRespHandler(
				mAction,itemID);
		AsyncHttpTask.get(BASE_URL + PRE_DOWNLOAD, requestParams,
				responseHandler);

	}
	
	/**
	 * itemList is passed through as a single parameter, in whatever form the caller built it.
	 */
	public static void CheckAppsUpdateHttpRequest(String mAction,String itemList){
		RequestParams requestParams=RequestParamsUtil.getCommonListRequestParams();
		requestParams.put("itemList", itemList);
		AsyncHttpResponseHandler responseHandler=new CheckAppsUpdateRespHandler(mAction);
		AsyncHttpTask.get(BASE_URL+CHECK_APP_VERSION, requestParams, responseHandler);
	}
	
	/**
	 * Reports a finished download. isGroup decides whether the id goes out as grpID or as itemID,
	 * never both, unlike the pre-download calls, which send both.
	 */
	public static void RecordFinishDownload(Context act,String mAction,String itemID,boolean isGroup){
		RequestParams requestParams=RequestParamsUtil.getCommonListRequestParams();
		if(isGroup){
			requestParams.put("grpID", itemID);
		}else{
			requestParams.put("itemID", itemID);
		}
		AsyncHttpResponseHandler responseHandler=new OfflineRecordHttpRespHandler(mAction,itemID);
		AsyncHttpTask.get(BASE_URL+FINISH_DOWNLOAD, requestParams, responseHandler);
	}
	
	
	public static void CheckClientVersionHttpRequest(Context context,String mAction){
		RequestParams requestParams=RequestParamsUtil.getCommonListRequestParams();
		AsyncHttpResponseHandler responseHandler=new CheckClientVersionRespHandler(mAction);
		AsyncHttpTask.get(BASE_URL+CHECK_NEW_VERSION, requestParams, responseHandler);
	}
	

	/**
	 * Starts from an empty RequestParams, so none of the device fields are sent, and uses
	 * downLoadUrl as given rather than BASE_URL. mkdir creates only the last directory level. The
	 * target is the local dir + "/Plamchat" + name + "_tmp.apk", e.g. name "2" gives
	 * ".../Plamchat2_tmp.apk".
	 */
	public static void DownloadNewVersion(Context context,String downLoadUrl ,String name,int versionCode){
		RequestParams requestParams=new RequestParams();
		String updateApkDir = FilePathManager.getPalmpalyLocalDir();
		File dirFile = new File(updateApkDir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File updateTmpFile = new File(updateApkDir+"/"+"Plamchat"+name + "_tmp.apk");
		AsyncHttpResponseHandler responseHandler=new DownloadClientNewVersionRespHandler(updateTmpFile, name, versionCode);
		AsyncHttpTask.get(context,downLoadUrl, requestParams, responseHandler);
	}
	
	/**
	 * Sends the same card fields as RechargeHttpRequest, but to the bus recharge endpoint,
	 * answered by BusRechargeRespHandler.
	 */
	public static void BusRechargeHttpRequest(String mAction,String cardNum,String cardPw){
		RequestParams requestParams=RequestParamsUtil.getCommonListRequestParams();
		requestParams.put("cardNum", cardNum);
		requestParams.put("cardPw", cardPw);
		AsyncHttpResponseHandler responseHandler=new BusRechargeRespHandler(mAction);
		AsyncHttpTask.get(BASE_URL+OFFLINE_BUS_RECHARGE, requestParams, responseHandler);
	}

}
