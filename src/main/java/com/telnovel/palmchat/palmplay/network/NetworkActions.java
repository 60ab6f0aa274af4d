/*
 * Defines the action strings that NetworkClient methods and the response handlers take as their
 * action argument. Most values name a screen or service class followed by dotted request words; a
 * few are bare screen names, and some, like the router and FreeShare keys, use other dotted forms.
 * Interface fields are implicitly public, static and final, and these are compile-time constants.
 * Their values are therefore inlined into every class that reads them, so a changed value needs
 * those classes rebuilt.
 */
package com.telnovel.palmchat.palmplay.network;

public interface NetworkActions {

	
    /** 应用 */
    public static final String ACTION_STARTUP = "action.startup";
    /**
     * Rank variant of the startup key; it differs only by the extra rank segment.
     */
    public static final String ACTION_RANK_STARTUP = "action.rank.startup";
    
    public static final String ACTION_COLLECTION_RANK = "CollectionFragment.rank";
    
    //首页应用，游戏加载
    public static final String ACTION_APPCATEGORY_GET_LIST_APP = "AppCategoryFragment.get.list.app";
    /**
     * Differs from the app key above only in its last segment, so app and game loads from the same
     * fragment carry different strings.
     */
    public static final String ACTION_APPCATEGORY_GET_LIST_GAME = "AppCategoryFragment.get.list.game";
    
    /**
     * This key and the music fragment key are bare screen names with no request suffix.
     */
    public static final String ACTION_PICTURE_FRAGMENT = "PictureCategoryFragment";
    
    public static final String ACTION_MUSIC_FRAGMENT = "MusicCategoryFragment";
    
    /**
     * Common-list keys pair a screen with common.list; the music and video ones appear further
     * down.
     */
    public static final String ACTION_PICTURE_COMMON_LIST = "PictureFragment.common.list";
    
    public static final String ACTION_APP_COMMON_LIST = "AppFragment.common.list";
    
    //点击应用查看详情
    public static final String ACTION_APP_DETAIL = "AppDetailActivity.app.detail";
    
    /** 应用, 游戏分类*/
    public static final String ACTION_APPCATEGORY_MORE_NORMAL_LIST = "AppCategoryMoreActivity.normal.list";
    /**
     * Tag variant of the category more-list key, told apart only by its last segment.
     */
    public static final String ACTION_APPCATEGORY_MORE_TAG = "AppCategoryMoreActivity.tag";
    
    /** 应用搜索 */
    public static final String ACTION_APP_KEY_SERACH_MORE = "AppKeySearchFragment.search.more";
    /**
     * Search keys come in pairs per media kind, a key-search more request and a tag search;
     * picture, music and video follow the same pattern.
     */
    public static final String ACTION_APP_TAG_SEARCH = "AppTagSearchActivity.tag.search";
    
    public static final String ACTION_PICTURE_KEY_SERACH_MORE = "PictureKeySearchFragment.search.more";
    public static final String ACTION_PICTURE_TAG_SEARCH = "PictureTagSearchActivity.tag.search";
    
    public static final String ACTION_MUSIC_KEY_SERACH_MORE = "MusicKeySearchFragment.search.more";
    public static final String ACTION_MUSIC_TAG_SEARCH = "MusicTagSearchActivity.tag.search";
    /**
     * Third music search key, ending in search.try, under the same key-search screen prefix as the
     * search-more key.
     */
    public static final String ACTION_MUSIC_KEY_SERACH_TRY = "MusicKeySearchFragment.search.try";
    
    public static final String ACTION_VIDEO_KEY_SERACH_MORE = "VideoKeySearchFragment.search.more";
    public static final String ACTION_VIDEO_TAG_SEARCH = "VideoTagSearchActivity.tag.search";
    
    /**
     * Bare screen name, like the fragment keys above.
     */
    public static final String ACTION_KEY_SERACH_ACTIVITY = "KeySearchActivity";
    
    public static final String ACTION_FEEDBACK = "FeebackActivity";
    
    public static final String ACTION_SYSTEM_MESSAGE_ACTIVITY = "SystemMessagesActivity";
    
    public static final String ACTION_GET_BACK_PWD = "SetNewPasswordActivity.get.back.pwd";
//	系统信息
	public static final String ACTION_SYS_MESSAGE = "PalmplaySysService.sys.msg";
	/**
	 * Shares the PalmplaySysService prefix with the message key; check.version and app.update
	 * differ only after it.
	 */
	public static final String ACTION_SYS_CHECK_VERSION = "PalmplaySysService.check.version";
	public static final String ACTION_SYS_APP_UPDATE = "PalmplaySysService.app.update";
	
//	首页-盘点
	public static final String ACTION_FEATURE_LIST = "PalmPlayFeaturedFragment.feature.list";
	
//	享乐榜
	public static final String ACTION_MUSIC_COMMON_LIST = "MusicFragment.common.list";
    /**
     * Adds .try.track to the music common-list value, keeping this key distinct while sharing its
     * screen prefix.
     */
    public static final String ACTION_MUSIC_COMMON_LIST_TRY_TRACK = "MusicFragment.common.list.try.track";
    /**
     * Same .try.track pattern applied to the feature-list value.
     */
    public static final String ACTION_FEATURE_LIST_TRY_TRACK = "PalmPlayFeaturedFragment.feature.list.try.track";
//	视频
	public static final String ACTION_VIDEO_COMMON_LIST = "VideoFragment.common.list";
	
	// 专辑、排行榜分页查看
	public static final String ACTION_COLLECTION_MORE_ITEMS = "CollectionMoreActivity.collection.items";
	
	// 专辑、排行榜试听码分页查看
	public static final String ACTION_COLLECTION_MORE_TRY_TRACK = "CollectionMoreActivity.collection.try.track";
    
	public static final String ACTION_DOWNLOAD_INSTALL_RECORD_TASK = "DownloadInstallRecordTask.install.record";
	
//	个人中心自动登录操作
	public static final String ACTION_OFFLIN_LOGIN = "IndividualCenterActivity.offlin.login";
	
	/**
	 * One of four check.version keys; the BaseFragment, PalmplaySysService, offline and online
	 * values all differ, so each keeps its own string.
	 */
	public static final String ACTION_BASE_MENU_CHECK_VERSION="BaseFragment.check.version";
	
	public static final String ACTION_MUSIC_MORE_NORMAL_LIST = "MusicCategoryMoreListActivity.normal.list";

	//tag歌曲试听
	public static final String ACTION_MUSIC_TRY = "MusicTagSearchActivity.music.try";
	/**
	 * Try key for the music more-list screen, beside ACTION_MUSIC_TRY for the tag search screen
	 * and OFFLINE_ACTION_MUSIC_TRY for offline items.
	 */
	public static final String ACTION_MUSIC_MORE_TRY = "MusicCategoryMoreListActivity.try";

	public static final String ACTION_SERACH_ACTIVITY_TAG = "SearchActivity.tag";
	/**
	 * Tag and key searches from SearchActivity differ only in the last segment.
	 */
	public static final String ACTION_SERACH_ACTIVITY_KEY = "SearchActivity.key";
	
// 个人中心http请求接口
	public static final String ACTION_INDIVIDUAL_BUS_RECHARGE = "IndividualCenterActivity.bus.recharge";
	/**
	 * Three recharge keys exist, bus.recharge and recharge here and sms.recharge below, each with
	 * its own value.
	 */
	public static final String ACTION_INDIVIDUAL_RECHARGE = "IndividualCenterActivity.recharge";
	public static final String ACTION_INDIVIDUAL_RECHARGE_RECORD = "IndividualCenterRechargeRecordsActivity.recharge.record";
	public static final String ACTION_INDIVIDUAL_IMEI_LOGIN = "IndividualCenterUnlogLoginActivity.loginWith.IMEI";
	public static final String ACTION_INDIVIDUAL_PALMCHAT_LOGIN = "IndividualCenterUnlogLoginActivity.loginWith.Palmchat";
	/**
	 * The IMEI, Palmchat and plain login keys share one screen prefix and differ only in the
	 * suffix.
	 */
	public static final String ACTION_INDIVIDUAL_LOGIN = "IndividualCenterUnlogLoginActivity.login";
	public static final String ACTION_INDIVIDUAL_REGISTION = "IndividualCenterUnlogRegisterActivity.Register";
	public static final String ACTION_INDIVIDUAL_SET_MY_PROFILE = "IndividualCenterPersonalInfoMgrActivity.set.myProfile";
	public static final String ACTION_INDIVIDUAL_CHECK_APP_UPDATE = "ManageUpdateFragment.check.app.update";
	public static final String ACTION_INDIVIDUAL_SMS_RECHARGE = "IndividualCenterSmsRechargeActivity.sms.recharge";
	/**
	 * Password and name changes share the personal info screen prefix with the profile key and
	 * differ by suffix.
	 */
	public static final String ACTION_INDIVIDUAL_CHAGNGE_PASSWORD = "IndividualCenterPersonalInfoMgrActivity.change.pwd";
	public static final String ACTION_INDIVIDUAL_ANSWER_QUESTION = "IndividualCenterAnswerQuestionActivity.answer.question";
	public static final String ACTION_INDIVIDUAL_CHAGNGE_NAME = "IndividualCenterPersonalInfoMgrActivity.change.name";
	public static final String ACTION_INDIVIDUAL_GET_QUESTION = "IndividualCenterGetQuestionActivity.get.question";
	public static final String ACTION_INDIVIDUAL_GET_SMS_INFO = "IndividualCenterSmsRechargeActivity.get.sms.info";	
	public static final String ACTION_INDIVIDUAL_SET_QUESTION = "IndividualCenterSetSecurityActivity.set.question";   //设置密保
	
	public static final String ACTION_SINGUP_REGISTER = "CompleteProfileActivity.register";
	/**
	 * Sign-up verify-code keys use the SignUpActivity prefix, while the forget-password and
	 * bind-phone keys below use shorter lower-case prefixes.
	 */
	public static final String ACTION_SINGUP_GET_VERIFY_CODE = "SignUpActivity.get.verify.code";
	public static final String ACTION_SINGUP_CHECK_VERIFY_CODE = "SignUpActivity.get.check.code";	
	public static final String ACTION_FORGET_PWD_GET_VERIFY_CODE = "forgetpwd.get.verify.code";//找回密码获取验证码
	public static final String ACTION_FORGET_PWD_CHECK_VERIFY_CODE = "forgetpwd.get.check.code"; //找回密码验证验证码
	public static final String ACTION_BIND_PHONE_CHECK_VERIFY_CODE = "bindPhone.check.verify.code";//绑定手机验证验证码
	public static final String ACTION_BIND_PHONE_SUBMIT_REQUEST = "bindPhone.submit.request";//绑定手机提交请求
	public static final String ACTION_BIND_PHONE_GET_VERIFY_CODE = "bindPhone.get.verify.code";//绑定手机获取验证码
	
	/**  影音  */
	public static final String ACTION_VIDEO_FRAGMENT = "VideoCategoryFragment";

	/**
	 * 视频详情
	 */
	public static final String ACTION_VIDEO_DETAIL = "VideoDetailActivity.picure.detail";
	
	//点击更多
	public static final String ACTION_VIDEO_MORE_NORMAL_LIST = "VideoCategoryMoreActivity.normal.list";
	//点击保存进行数据上传
	public static final String ACTION_EBOOK_COMMNET_RATE = "EBookDetailActivity.comment.rate";
	
	/**
	 * The comment.rate suffix repeats for the e-book, video and app keys, each under its own
	 * screen prefix.
	 */
	public static final String ACTION_VIDEO_COMMNET_RATE = "VideoDetailActivity.comment.rate";
	/**
	 * Try-video key for the preview screen.
	 */
	public static final String ACTION_VIDEO_PREVIEW_TRY_VIDEO = "VideoPreviewActivity.try.video";

	/**
	 * 图片详情
	 */
	public static final String ACTION_PICTURE_DETAIL = "PictureDetailActivity.picure.detail";




	/**
	 * E-book detail key; its book.detail suffix differs from the picure.detail suffix used by the
	 * video and picture detail keys.
	 */
	public static final String ACTION_EBOOK_DETAIL = "EBookDetailActivity.book.detail";

	public static final String ACTION_PICTURE_MORE_NORMAL_LIST = "PictureCategoryMoreActivity.normal.list";
	

	public static final String ACTION_APP_COMMNET_RATE = "AppDetailActivity.comment.rate";

	/**
	 * Pre-info keys exist for both the download task and the download service, with separate
	 * values.
	 */
	public static final String ACTION_DOWNLOAD_TASK_PRE_INFO = "FileDownloaderTask.pre.info";
	public static final String ACTION_DOWNLOAD_SERVICE_PRE_INFO = "DownloaderService.pre.info";
	public static final String ACTION_COMMENT_LIST = "CommentListActivity.comment.list";
	/**
	 * Unlike most keys, this value has the word action inside it.
	 */
	public static final String ACTION_DOWNLOAD_SERVICE_LOAD_DB_FINISH = "DownloaderService.action.load.db.finish";
	/**
	 * These three values do not start with a screen class name.
	 */
	public static final String ACTION_PALMPLAY_GET_COIN = "user.PalmPlay.getCoin";
	public static final String ACTION_UPDATE_USER_INFO = "update.user.Info";
	public static final String ACTION_ACTIVE_CHARGE = "BaseFragment.Active.Charge";
	
	//离线，试听记录相关
	public static final String OFFLINE_ACTION_MUSIC_TRY = "OfflineItemListActivity.music.try";
	
	/**
	 * These offline keys use a lower-case palmplay.offline prefix rather than a screen name.
	 */
	public static final String PALMPLAY_OFFLINE_ACTION_HOME_PRODUCT_ITEM_CLICK = "palmplay.offline.action.home.product.item.click";
	public static final String PALMPLAY_OFFLINE_LOGIN_FAILER_TIP_ACTION = "palmplay.offline.login.failer.tip.action";
	
	//离线，测试是否连通路由器相关接口
	public static final String OFFLINE_ACTION_ROUTER_BEGIN = "offline.action.router.begin";
	/**
	 * The begin, info, auth and token values line up by name with NetworkClient's router request
	 * methods, which take their action from the caller.
	 */
	public static final String OFFLINE_ACTION_ROUTER_INFO = "offline.action.router.info";
	public static final String OFFLINE_ACTION_ROUTER_AUTH = "offline.action.router.auth";
	public static final String OFFLINE_ACTION_ROUTER_TOKEN = "offline.action.router.token";
	public static final String OFFLINE_ACTION_ROUTER_SEARCH = "offline.action.router.search";
	/**
	 * Offline and online version checks differ only in their first segment.
	 */
	public static final String ACTION_OFFONLINE_CHECK_VERSION = "offline.check.version";
	public static final String ACTION_ONLINE_CHECK_VERSION = "online.check.version";
	//请求离线端组信息列表
	public static final String OFFLINE_ACTION_GRP_LIST = "OfflineProductFragment.grp.list";
	//请求组内资源列表
	public static final String OFFLINE_ACTION_ITEM_LIST = "OfflineItemListActivity.item.list";
	
	//------------------------------------------------------ FreeShare ------------------------------------------------------------------
	//send to receiver
	public static final String FREESHARE_AP_ACTION_CLIENT_NOTIFY = "FreeShareSendSearchActivity.client.notify";
	//get file list
	public static final String FREESHARE_ACTION_GET_FILE_LIST = "FreeShareDownloadTask.get.file";
	//receiver register
	public static final String FREESHARE_ACTION_RECEIVER_REGISTER = "FreeShareRegisterInfoActivity.receiver.register";
	//use token get session key
	public static final String FREESHARE_ACTION_TOKEN_REQUEST = "FreeShareDownloadTask.token.request";
	//download file
	public static final String FREESHARE_ACTION_DOWNLOAD_FILE = "FreeShareDownloadTask.download.file";
	//download complete
	public static final String FREESHARE_ACTION_DOWNLOAD_COMPLETE = "FreeShareDownloadTask.download.complete";
	//download notify
	public static final String FREESHARE_ACTION_DOWANLOAD_NOTIFY = "FreeShareReceiveDownloadActivity.freeshare.download.notify";
	//------------------------------------------------------ FreeShare End --------------------------------------------------------------
}
