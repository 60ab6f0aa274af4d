/*
 * Shared string keys and int codes for the PalmPlay screens: where a user came from, action names
 * for the download service and for uncompressing, the name of a preferences file with its keys,
 * and two common response codes. The interface declares nothing but constants, so callers read
 * them as PalmPlayConstant.NAME.
 */
package com.telnovel.palmchat.palmplay.constant;

public interface PalmPlayConstant {

    //----------------------------- PalmPlay Import ------------------------
    public static final String FROMPAGE_FEATURE = "Feature";
    //search bar search
    public static final String FROMPAGE_SEARCH = "Search";
    /**
     * Labels for the screen a user arrived from, of the same kind as the "fromPage" value that
     * PalmPlayAdCustomView puts into the detail-page intents it starts.
     */
    public static final String FROMPAGE_TAG = "Tag";
    public static final String FROMPAGE_RANK = "Rank";
    public static final String FROMPAGE_CATEGORY = "Category";
    public static final String FROMPAGE_OFFLINE = "Offline";
    public static final String FROMPAGE_PUSH = "Push";
    public static final String FROMPAGE_UPDATE = "Update";

    public static final String IS_PACK = "is_pack";

    /**
     * Action strings are compared exactly, case included, so each value must stay the same at
     * every place that sends or filters it, the capital letter in the finish-download action among
     * them.
     */
    public static final String ACTION_DOWNLOADSERVICE_GET_PREINFO = "action.downloadservice.get.preinfo";
    public static final String ACTION_DOWNLOADSERVICE_GET_FILE = "action.downloadservice.get.file";
    public static final String ACTION_DOWNLOADSERVICE_HTTP_CANCEL = "action.downloadservice.http.cancel";
    public static final String ACTION_DOWNLOADSERVICE_FINISH_DOWNLOAD = "action.downloadservice.Finish.download";
    public static final String ACTION_DOWNLOADSERVICE_FINISH_SETUP_BATCH = "action.downloadservice.finish.setup.batch";

    public static final String ACTION_DOWNLOADSERVICE_RESET_DOWNLOAD_INFO = "action.downloadservice.reset.download.info";



    //uncompress action
    public static final String ACTION_UNCOMPRESS_SPACE_NOT_ENOUGH = "telnovel.uncompress.disk.space.not.enough";
    public static final String ACTION_UNCOMPRESS_PROGRESS = "telnovel.uncompress.progress";
    /**
     * This action uses a different prefix from the two above it; any receiver must use this exact
     * string.
     */
    public static final String ACTION_UNCOMPRESS_FINISH = "active.uncompress.finish";

    public static final String ACTION_APP_UPDATE_FOR_WIFI_ONLY = "ManageUpdateFragment.wifionly";

    public static final String KEY_PICTURE_LIST = "Picture.List";


    //===========SharePrefences=================
    public static final String SHARE_PREFERENCES = "telnovel.Palmchat.share";

    public static final String preferences_key_free_update = "free_update"; // true 非wifi情况下下载更新（包括推荐列表）
    public static final String preferences_key_no_wifi_hint = "no_wifi_hint"; //false 不提醒非wifi状态提示
    /**
     * The stored key is "new_version_code", not the constant's name, so renaming the string would
     * orphan values that were already saved.
     */
    public static final String preferences_key_downloaded_version_code = "new_version_code";

    public static final String preferences_key_isRunning_background = "app.isRunning.background";
    //====================================
    //==============toast明显路由切换行为=====
    public static final String preferences_key_isToast_RouteChange_on_MainAty = "isToast.RouteChange.on.MainAty";

    // common response code

    public static final int COMMON_SUCCESSED = 1;
    /**
     * Zero is neither code, so an int that was never set reads as neither success nor failure.
     */
    public static final int COMMON_FAILED = 2;


}
