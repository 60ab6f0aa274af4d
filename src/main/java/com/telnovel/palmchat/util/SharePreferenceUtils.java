package com.telnovel.palmchat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Typed access to the app's SharedPreferences. getInstance(Context) opens the app's shared file
 * (the one PalmPlayConstant.SHARE_PREFERENCES names); getInstance(Context, String) opens a named
 * file, whose objects are stored as gson JSON.
 */
public class SharePreferenceUtils {
	private static final String SHARE_PREFERENCES = "telnovel.Palmchat.share";
	private static final String KEY_RUNNING_BACKGROUND = "app.isRunning.background";
	private static final String KEY_ROUTE_CHANGE_TOAST_ON_MAIN = "isToast.RouteChange.on.MainAty";
	private static final String KEY_ROUTE_CHANGE_TIME = "route.change.time";
	private static final String KEY_NOT_COMPLETE_IMEI = "not.complete.imei";
	private static final String KEY_IS_CLOSE_PALMCHAT = "is.close.palmchat";
	private static final String KEY_BC_PURVIEW = "bc.purview";
	private static final String KEY_SEND_CONTENT = "send.content";
	private static final String KEY_AGREE_PALMGUESS = "agree.palmguess.";
	private static final String KEY_PALMGUESS_VERSION = "palmguess.version.";
	private static final String KEY_UNREAD_PREDICT_PRIZE = "unread.predict.prize";
	private static final String KEY_FRIEND_REQ_TIME = "friend.req.time.";

	private final SharedPreferences sp;

	private SharePreferenceUtils(SharedPreferences sp) {
		this.sp = sp;
	}

	public static SharePreferenceUtils getInstance(Context context) {
		return getInstance(context, SHARE_PREFERENCES);
	}

	public static SharePreferenceUtils getInstance(Context context, String prefName) {
		return new SharePreferenceUtils(context.getSharedPreferences(prefName, Context.MODE_PRIVATE));
	}

	/**
	 * The object stored under key, or null when none is stored.
	 */
	public <T> T getObject(String key, Class<T> cls) {
		String json = sp.getString(key, null);
		return json == null ? null : new Gson().fromJson(json, cls);
	}

	public void putObject(String key, Object value) {
		sp.edit().putString(key, new Gson().toJson(value)).apply();
	}

	/**
	 * True while the app was left with Home or launched another app; resuming a screen clears it.
	 */
	public boolean isRunningBackground(boolean defValue) {
		return sp.getBoolean(KEY_RUNNING_BACKGROUND, defValue);
	}

	public void setRunningBackground(boolean runningBackground) {
		sp.edit().putBoolean(KEY_RUNNING_BACKGROUND, runningBackground).apply();
	}

	/**
	 * Whether the offline main screen still has to show its welcome toast after a route change.
	 */
	public boolean isRouteChangeToastOnMain() {
		return sp.getBoolean(KEY_ROUTE_CHANGE_TOAST_ON_MAIN, false);
	}

	public void setRouteChangeToastOnMain(boolean toast) {
		sp.edit().putBoolean(KEY_ROUTE_CHANGE_TOAST_ON_MAIN, toast).apply();
	}

	/**
	 * Time of the last route-change broadcast, which receivers compare to act on it only once.
	 */
	public long getRouteChangeCurrentTimeMillis(long defValue) {
		return sp.getLong(KEY_ROUTE_CHANGE_TIME, defValue);
	}

	public void setRouteChangeCurrentTimeMillis(long timeMillis) {
		sp.edit().putLong(KEY_ROUTE_CHANGE_TIME, timeMillis).apply();
	}

	public void setNotCompleteImei(boolean notComplete) {
		sp.edit().putBoolean(KEY_NOT_COMPLETE_IMEI, notComplete).apply();
	}

	public void setIsClosePalmchat(boolean close) {
		sp.edit().putBoolean(KEY_IS_CLOSE_PALMCHAT, close).apply();
	}

	/**
	 * Who may discover the user's broadcasts (ActivityPermission.BC_PURVIEW_*); 0 = everyone.
	 */
	public int getBCPurview() {
		return sp.getInt(KEY_BC_PURVIEW, 0);
	}

	public void setBCPurview(int purview) {
		sp.edit().putInt(KEY_BC_PURVIEW, purview).apply();
	}

	/**
	 * Text of the last SMS sent with a verification code.
	 */
	public String getSendContent() {
		return sp.getString(KEY_SEND_CONTENT, null);
	}

	public void setSendContent(String content) {
		sp.edit().putString(KEY_SEND_CONTENT, content).apply();
	}

	public boolean getIsAgreePalmguess(String afid) {
		return sp.getBoolean(KEY_AGREE_PALMGUESS + afid, false);
	}

	public void setIsAgreePalmguess(String afid, boolean agree) {
		sp.edit().putBoolean(KEY_AGREE_PALMGUESS + afid, agree).apply();
	}

	/**
	 * Newest prediction-event id the user has seen; 0 before the first list.
	 */
	public int getPalmguessVersion(String afid) {
		return sp.getInt(KEY_PALMGUESS_VERSION + afid, 0);
	}

	public void setPalmguessVersion(String afid, int version) {
		sp.edit().putInt(KEY_PALMGUESS_VERSION + afid, version).apply();
	}

	public boolean getUnReadPredictPrize() {
		return sp.getBoolean(KEY_UNREAD_PREDICT_PRIZE, false);
	}

	/**
	 * Records now as the time myAfid last sent a friend request to friendAfid.
	 */
	public void setFriendReqTime(String myAfid, String friendAfid) {
		sp.edit().putLong(KEY_FRIEND_REQ_TIME + myAfid + "." + friendAfid, System.currentTimeMillis()).apply();
	}
}
