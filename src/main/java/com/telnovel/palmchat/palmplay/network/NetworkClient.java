/*
 * Builds and sends the app's HTTP GET requests: each method gathers query parameters, picks a URL,
 * creates the response handler for that request and hands both to AsyncHttpTask.get, returning
 * without a result. Online requests start from RequestParamsUtil's common parameters and join
 * BASE_URL with a path constant. Router requests use absolute ROUTER_* URLs and send no parameter
 * set. Every method passes the caller's action string to its handler rather than into the URL, and
 * the router methods also forward a start time.
 */
package com.telnovel.palmchat.palmplay.network;

import android.text.TextUtils;

import com.telnovel.palmchat.palmplay.cache.PageCache;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class NetworkClient {
    
	/**
	 * Read once when the class initializes, so setting the palmplay.online.url property later has
	 * no effect; paths start with a slash, so a trailing slash here would double it in every URL.
	 */
	private static final String BASE_URL = System.getProperty("palmplay.online.url", "http://api.mediastore.example");
	
	private static final String START_UP = "/startup/";
	
	private static final String COLLECTION_RANK = "/collection_rank/";

	/**
	 * 更新用户级别信息
	 */
	private static final String USER_ACTIVE = "/user/active/";
	
	/**
	 * 更新用户代币信息
	 */
	private static final String USER_GET_COIN = "/user/getCoin/";
	
	/**
	 * 系统信息
	 */
	private static final String SYSTEM_MESSAGE = "/sys/sysMsg/";
	
	/**
	 * All in one（新的获取应用列表请求）
	 * featured，and more
	 */
	private static final String COMMON_RANK = "/common_rank/";
	
	/**
	 * 新盘点请求
	 */
	private static final String FEATURED_RANK = "/feature_rank/";
	
	/**
	 * 专辑、排行榜分页查看
	 */
	private static final String COLLECTION_ITEM = "/collection_items/";
	
	/**
	 * app列表
	 */
	private static final String APP_LIST = "/list/app"; //应用列表
	
	/**
	 * game列表
	 */
	private static final String GAME_LIST = "/list/game"; //游戏列表
	
	/**
	 * Common list 新的接口
	 */
	private static final String LIST_LIST = "/list/list/";
	
	/**
	 * 图片列表
	 */
	private static final String PICTURE_LIST = "/list/picture"; //图片列表
	
	/**
	 * 音乐列表
	 */
	private static final String MUSIC_LIST = "/list/music"; //音乐列表
	
	/**
	 * 视频列表
	 */
	private static final String VIDEO_LIST = "/list/video"; //视频列表
	
	/**
	 * 获取单个应用信息
	 */
	private static final String DETAIL = "/detail/"; 
	
	private static final String SETUP = "/setup";
	
	/**
	 * pre-download
	 */
	private static final String PRE_DOWNLOAD = "/pre_download/";
	
	//应用、游戏、精品游戏、电子书、电子杂志 的下载计数请求
	private static final String FINISH_DOWNLOAD = "/finish_download"; 
	
	/**
	 * tag搜索
	 */
	private static final String TAG = "/tag/"; 
	
	/**
	 * 应用搜索
	 */
	private static final String SEARCH = "/palmchat/search/"; 
	
	/**
	 * search_all
	 */
	private static final String SEARCH_ALL = "/search_all/"; 
	
	/**
	 * search_category
	 */
	private static final String SEARCH_CATEGORY = "/search_category/"; 
	
	/**
	 * search_page
	 */
	private static final String SEARCH_PAGE = "/search_page/"; 
	
	
	/**
	 *  反馈
	 */
	private static final String FEEDBACK = "/feedback/"; 
	
	/**
	 * 视频试听
	 */
	private static final String TRY_CLICK = "/try_click/"; 

	/**
	 * 获取验证码
	 */
	private static final String GET_VERIFY_CODE = "/getCode/";

	public static final int GET_CODE_TYPE_REGISTER = 1;//获取验证码类型(1:注册，2:找回密码，3:绑定手机)
	public static final int GET_CODE_TYPE_GETBACK = 2;
	public static final int GET_CODE_TYPE_BINDPHONE = 3;
	/**
	 * 验证验证码
	 */
	private static final String CHECK_VERIFY_CODE = "/checkCode/"; 
	
	/**
	 * 注册
	 */
	private static final String REGISTER = "/register/"; 
	
	/**
	 * 找回密码情况下，设置新密码
	 */
	private static final String GET_PWD_BACK = "/getBack/";
	
	/**
	 * 登录
	 */
	private static final String LOGIN = "/login/"; 
	
	/**
	 * 评论
	 */
	private static final String COMMENT = "/user/issue_comment/";
	
	/**
	 * 修改密码
	 */
	private static final String UPDATE_PW = "/user/updatePw/";
	
	/**
	 * 设置密保问题
	 */
	private static final String SET_QUESTION = "/user/set_question/";

	/**
	 * 获取密保问题
	 */
	private static final String GET_QUESTION = "/get_question/";
	
	/**
	 * 充值
	 */
	private static final String RECHARGE = "/user/recharge/";
	
	/**
	 * 获取余额
	 */
	private static final String SMS_INFO = "/user/sms_info/";
	
	/**
	 * 充值记录
	 */
	private static final String RECHARGE_RECORD = "/user/recharge_record/";
	
	/**
	 * 验证密保问题
	 */
	private static final String ANSWER_QUESTION = "/answer_question/";
	
	/**
	 * 修改用户信息
	 */
	private static final String UPDATE_INFO = "/user/updateInfo/";
	
	/**
	 * 短信充值
	 */
	private static final String SMS_RECHARGE = "/user/sms_recharge/";
	
	/**
	 * 评论列表
	 */
	private static final String COMMENT_LIST = "/comment_list/";
	
	/**
	 * 绑定手机号
	 */
	private static final String USER_BIND_PHONE = "/user/bindPhone/";
	
	private static final String CHECK_NEW_VERSION = "/sys/check_client_version/";
	
	private static final String CHECK_VERSION = "/sys/check_version/";
	
	//离线访问
	private static final String ROUTER_PORTAL = System.getProperty("palmplay.portal.url", "http://www.local.com:8060");

	/**
	 * The %s is filled by getRouterAuthHttpRequest through String.format; a null access key
	 * becomes the text null in the URL.
	 */
	private static final String ROUTER_AUTH = ROUTER_PORTAL + "/portalos/api?accesskey=%s&action=gettoken&username=authed_ip";
	
	private static final String ROUTER_INFO = ROUTER_PORTAL + "/portalos/info";
	
	/**
	 * getRouterTokenHttpRequest appends the token after token= exactly as given.
	 */
	private static final String ROUTER_TOKEN = ROUTER_PORTAL + "/portalos/auth?token=";
	
	/**
	 * Unlike the other router URLs, this one is built on PalmPlayOfflineNetworkClient.BASE_URL
	 * rather than ROUTER_PORTAL.
	 */
	private static final String ROUTER_BEGIN = PalmPlayOfflineNetworkClient.BASE_URL + "/index.php";
	
	/**
	 * 离线时向路由器发出的第一次请求
	 * @param action
	 */
	public static void beginRouterHttpRequest(String action, long startTime){
		// The start time goes only to the handler; it is not sent with the request.
		AsyncHttpResponseHandler handler = new BeginRouterInfoHttpRespHandler(action, startTime);
		AsyncHttpTask.get(ROUTER_BEGIN, handler);
	}
	
	/**
	 * 验证和路由器的连通性
	 * @param action
	 */
	public static void getRouterInfoHttpRequest(String action, long startTime){
		AsyncHttpResponseHandler handler = new GetRouterInfoHttpRespHandler(action, startTime);
		AsyncHttpTask.get(ROUTER_INFO, handler);
	}
	
	/**
	 * 获取离线端组信息列表所需的argstoken
	 * @param action
	 */
	public static void getRouterAuthHttpRequest(String action, long startTime) {
		AsyncHttpResponseHandler handler = new GetRouterAuthHttpRespHandler(action, startTime);
		// The key is fetched at call time and placed into the %s slot of ROUTER_AUTH.
		String accessKey = PhoneDeviceInfo.getOfflineAccessKey();
		AsyncHttpTask.get(String.format(ROUTER_AUTH, accessKey), handler);
	}
	
	/**
	 * 用token向路由器认证
	 * @param action
	 * @param token
	 * @param startTime
	 */
	public static void getRouterTokenHttpRequest(String action, String token, long startTime) {
		AsyncHttpResponseHandler handler = new GetRouterTokenHttpRespHandler(action, startTime);
		// With no parameter set, the token in the URL is the only data this request carries.
		AsyncHttpTask.get(ROUTER_TOKEN + token, handler);
	}
	
	public static void PreDownloadHttpRequest(String action, String itemID, String fromPage, String packageName, int itemType,String videoPixel) {
		RequestParams params = RequestParamsUtil.getCommonListRequestParams();
		
		// A null source page is sent as Unknown so fromPage is always present; an empty string
		// passes through unchanged.
		if (null == fromPage) {
			fromPage = "Unknown";
		}
		
		params.put("itemID", itemID);
		params.put("fromPage", fromPage);
		
		// Only item type 3 gets a pixel parameter, defaulting to HK when videoPixel is null or
		// empty; for example, type 3 with an empty pixel sends pixel=HK, while type 1 sends no
		// pixel at all.
		if (itemType == 3) {
			if (TextUtils.isEmpty(videoPixel)) {
				videoPixel = "HK";
			}
			params.put("pixel", videoPixel);
		}
		
		// The handler receives the item ID alongside the action.
		AsyncHttpResponseHandler handler = new PreDownloadRespHandler(action, itemID);
		AsyncHttpTask.get(BASE_URL + PRE_DOWNLOAD, params, handler);
	}
	

	/**
	 * All in one 列表
	 * @param action
	 * @param rankID
	 * @param ctsPage The last page cache data
	 */
	public static void CommonListHttpRequest(String action, String rankID, PageCache<?> ctsPage) {
		RequestParams params = RequestParamsUtil.getCommonListRequestParams();
		params.put("rankID", rankID);
		// The page index is read from the cache passed in, so ctsPage must not be null; page size
		// is the shared PageCache value.
		params.put("pageIndex", ctsPage.getPageIndex());
		params.put("pageSize", PageCache.getPageSize());
		// The same cache object goes to the handler, so the reply is handled against the page the
		// request was built from.
		AsyncHttpResponseHandler handler = new CommonListRespHandler(action, ctsPage);
		AsyncHttpTask.get(BASE_URL + COMMON_RANK, params, handler);
	}

	public static void getDetailHttpRequest(String action, String itemID) {
		RequestParams params = RequestParamsUtil.getCommonListRequestParams();
		params.put("itemID", itemID);
        AsyncHttpResponseHandler handler = new DetailRespHandler(action, itemID);
        AsyncHttpTask.get(BASE_URL + DETAIL, params, handler);
	}
	
	//评论列表请求
	public static void CommentListHttpRequest(String action, int pageIndex, int pageSize, String itemID) {
		RequestParams params = RequestParamsUtil.getCommonListRequestParams();
		params.put("itemID", itemID);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		AsyncHttpResponseHandler handler = new CommentListRespHandler(action);
		AsyncHttpTask.get(BASE_URL + COMMENT_LIST, params, handler);
	}
	
	public static void CheckAppsUpdateHttpRequest(String action, String itemList) {
		RequestParams params = RequestParamsUtil.getCommonListRequestParams();
		params.put("itemList", itemList);
		AsyncHttpResponseHandler handler = new CheckAppsUpdateRespHandler(action);
		// The item list travels as one string parameter to CHECK_VERSION, not CHECK_NEW_VERSION.
		AsyncHttpTask.get(BASE_URL + CHECK_VERSION, params, handler);
	}
	
    public static void tryVideoClickListHttpRequest(String action, String tagID, String fromPage, boolean videoPixel) {
    	RequestParams params = RequestParamsUtil.getCommonListRequestParams();
        // The tag ID is sent under the itemID key.
        params.put("itemID", tagID);

        params.put("fromPage", fromPage);
        // The boolean is mapped to a pixel value by getVideoPixelType, while the handler gets the
        // raw boolean.
        params.put("pixel", PalmPlayCommonUtils.getVideoPixelType(videoPixel));
        
        AsyncHttpResponseHandler handler = new VideoTryListRespHandler(action, tagID, videoPixel);
        AsyncHttpTask.get(BASE_URL + TRY_CLICK, params, handler);
    }


    public static void SearchHttpRequest(String action) {
        RequestParams params = RequestParamsUtil.getCommonListRequestParams();
        long timeSTamp = System.currentTimeMillis();

        String userKey = PhoneDeviceInfo.getImei() + "Palmchat" + timeSTamp;
        // The timestamp sent is read fresh from the clock here, in milliseconds.
        params.put("timestamp", System.currentTimeMillis());
        AsyncHttpResponseHandler handler = new SearchPageRespHandler(action);

        // Only the common parameters and the timestamp go with this request.
        AsyncHttpTask.get(BASE_URL + SEARCH, params, handler);
    }

}
