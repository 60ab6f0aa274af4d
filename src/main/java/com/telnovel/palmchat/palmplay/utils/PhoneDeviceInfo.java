/*
 * Holds process-wide device, app and signed-in user details in static fields. newPhoneDeviceInfo
 * fills them once from a Context, and static getters read them afterwards. The constructor
 * captures the device and subscriber identifiers, the locale language, the package name and the
 * version. getImei and getImsi refill their values lazily while they are still null. User state
 * (uid, name, coin, login flag) is set through setUserInfo or setOfflineAccountInfo and, when
 * routing is offline, copied into the offline account database.
 */
package com.telnovel.palmchat.palmplay.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.accountcenter.offline.PalmPlayAccountDB;
import com.telnovel.palmchat.palmplay.cache.SystemMessageCache;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.ClientVersion;
import com.telnovel.palmchat.palmplay.model.SystemMsgInfo;
import com.telnovel.palmchat.util.accountcenter.db.AccountInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneDeviceInfo {
	
	public static String APP_PACKAGE_NAME = "com.telnovel.palmchat";
	public static final String CHANNEL_TYPE = "Palmchat";
	private static String imei;
	private static String imsi;
	private static String lan;
	private static String channel;
	private static int curClientVersionCode;
	private static String curClientVersionName;
	private static int systemVersionCode;
	private static boolean mIsLogin;
	
	private static String offlineMac;
	private static String offlineAccessKey;
	
	private static String mUid;
	
	private static String mName;
	private static int mCoin;
	
	/**
	 * Guards newPhoneDeviceInfo so the constructor runs once through that entry; the constructor
	 * itself stays public and reassigns every static it touches on each call.
	 */
	private static PhoneDeviceInfo mStartUpInstant = null;
	private static Context mContext;

	private static  ClientVersion NewClientVersionInfo = null;
	private static boolean isUpdating = false;
	
	/**
	 * Must run before getters that use mContext, such as getImsi, getSysDateFormat and isActivate,
	 * or they receive a null context.
	 */
	public static void newPhoneDeviceInfo (Context context) {
		if (null == mStartUpInstant) {
			mStartUpInstant = new PhoneDeviceInfo(context);
		}
	}

	
	public PhoneDeviceInfo (Context context) {
		mContext = context;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Reading identifiers can throw SecurityException without phone permission; imei is then
		// cleared so the fallback below takes over, while imsi keeps its previous value.
		try {
			imei = tm.getDeviceId();
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			imei = null;
		}
		if (TextUtils.isEmpty(imei)) {
			imei = getDefaultDeviceID();
		}
		lan = context.getResources().getConfiguration().locale.getLanguage();
		channel = CHANNEL_TYPE;
		PackageManager manager = context.getPackageManager();
		try {
			String packageName = context.getPackageName();
			if (!TextUtils.isEmpty(packageName)) {
				APP_PACKAGE_NAME = packageName;
			}
			// A missing package leaves versionCode at 1 and versionName unset.
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			curClientVersionCode = info.versionCode;
			curClientVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			curClientVersionCode = 1;
		}
		systemVersionCode = android.os.Build.VERSION.SDK_INT;
	}
	
	/** 
	 * Gets the unique ID if permission is not available 
	 * 
	 * @return Return unique ID, 15 digits 
	 */
	public static String getDefaultDeviceID() {
		// Each term is one digit (a property's length mod 10), so this string is always 15 digits;
		// e.g. a 12-character property contributes 2.
		String combDeviceID = "" + 
			Build.BOARD.length()%10 + 
			Build.BRAND.length()%10 + 
			Build.CPU_ABI.length()%10 + 
			Build.DEVICE.length()%10 + 
			Build.HOST.length()%10 + 
			Build.ID.length()%10 + 
			Build.MANUFACTURER.length()%10 + 
			Build.MODEL.length()%10 + 
			Build.PRODUCT.length()%10 + 
			Build.TAGS.length()%10 + 
			Build.TYPE.length()%10 + 
			Build.USER.length()%10 + 
			Build.SERIAL.length()%10 + 
			Build.HARDWARE.length()%10 + 
			Build.FINGERPRINT.length()%10; 
		String androidID = Settings.Secure.getString(PalmchatApp.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID); 
		int i = 0;
		int idPosLen = androidID.length();
		
		char combBytes[] = combDeviceID.toCharArray();
		// Mixes the first 15 characters of ANDROID_ID into the digits, e.g. '3' (51) + '7' (55) =
		// 106, 106 % 10 = 6, giving '6'.
		while(i < 15 && i < idPosLen) {
			int tmp = androidID.codePointAt(i) + combDeviceID.codePointAt(i);
			combBytes[i] = (char) ((tmp%10) + '0');
			i += 1;
		}
		
		// Only a full 15-character mix is returned; a shorter ANDROID_ID leaves i below 15, the
		// partial changes in combBytes are discarded, and the unmixed combDeviceID is returned.
		if (15 == i && null != combBytes) {
			return new String(combBytes);
		}
		
		return combDeviceID.toString(); 
	}
	
	public static boolean isOfflineBandOnlyAvailable(String brand) {
		
		// An empty brand means no restriction, so any device qualifies.
		if (TextUtils.isEmpty(brand)) {
			return true;
		}
		
		String mManufacturer = Build.MANUFACTURER;
		String mModel = Build.MODEL;
		String mBoard = Build.BOARD;

		// brand is inserted as regex text, so '|' separates alternative brands, e.g. "abc|xyz"; a
		// match anywhere in the manufacturer, model or board, ignoring case, returns true.
		Pattern p = Pattern.compile(".*(" + brand + ").*", Pattern.CASE_INSENSITIVE);
		Matcher manuMatcher = p.matcher(mManufacturer);
		Matcher modelMatcher = p.matcher(mModel);
		Matcher boardMatcher = p.matcher(mBoard);

		PalmchatLogUtils.i("DEBUG_TELNOVEL", "os brand:" + mManufacturer + " , mBoard: " + mBoard + " , mModel: " + mModel + "  brand only:" + brand);
		if (manuMatcher.find() || modelMatcher.find() || boardMatcher.find()) {
			return  true;
		} else {
			return false;
		}
	}
	
	public static String getUid () {
		return mUid;
	}
	
	public static void setUid (String uid) {
		mUid = uid;
	}
	
	public static String getOfflineAccessKey () {
		return offlineAccessKey;
	}
	
	public static void setOfflineAccessKey (String offlineAccessKey) {
		PhoneDeviceInfo.offlineAccessKey = offlineAccessKey;
	}
	
	public static String getOfflineMac () {
		return offlineMac;
	}
	
	public static void setOfflineMac (String offlineMac) {
		PhoneDeviceInfo.offlineMac = offlineMac;
	}

	/**
	 * Lazily refills imei (and imsi) when the constructor has not set it, falling back to the
	 * application context if none was stored.
	 */
	public static String getImei() {
		if (null == imei) {
			if (null == mContext) {
				mContext = PalmchatApp.getApplication();
			}
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				imei = tm.getDeviceId();
				imsi = tm.getSubscriberId();
			} catch (SecurityException e) {
				imei = null;
			}
			if (TextUtils.isEmpty(imei)) {
				imei = getDefaultDeviceID();
			}
		}
		return imei;
	}

	public static String getImsi() {
		if (null == imsi) {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				imsi = tm.getSubscriberId();
			} catch (SecurityException e) {
				imsi = null;
			}
			// An empty or unreadable subscriber id is replaced by a fixed 15-digit value, so this
			// getter never returns null or an empty string.
			if (null == imsi || imsi.equals("")) {
				imsi = "466006313192091";
			}
		}
		return imsi;
	}

	/**
	 * Marks the user logged in even when every argument is empty; uid and name overwrite stored
	 * values only when non-empty, and a coin that fails to parse, e.g. "abc" or null, leaves mCoin
	 * unchanged.
	 */
	public static void setUserInfo(String uid,  String name, String coin) {
		PhoneDeviceInfo.mIsLogin = true;
		
		if (null != uid && !uid.equals("")) {
			PhoneDeviceInfo.mUid = uid;
		}
		
		if (null != name && !name.equals("")) {
			PhoneDeviceInfo.mName = name;
		}

		try {
			setCoin(Integer.valueOf(coin));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Passes the stored uid, which may predate this call, but the raw name argument, which may
		// be empty.
		saveLoginInfoToDB(PhoneDeviceInfo.mUid, name);
	}

	private static void saveLoginInfoToDB(final String uid,final String name) {
		// Persists only while routing is offline and a uid exists; an initialised database is
		// reset first, before the offline-database check and the load below.
		if (PalmPlayRouteManager.isOffline() == true && !TextUtils.isEmpty(uid)) {
			if (PalmPlayAccountDB.isInit == true) {
				PalmPlayAccountDB.getInit().reset();
			}
			
			if (PalmPlayAccountDB.isOfflineDB()==true) {

				try{
					// Updates the existing login record if one is found, otherwise creates one;
					// afid is the uid with an "a" prefix, e.g. uid 123 becomes "a123".
					AccountInfo accountInfo = PalmPlayAccountDB.getInit().selecAfLoginInfoData();
					if (null == accountInfo) {
						accountInfo = new AccountInfo();
					}
					accountInfo.afid = "a"+uid;
					accountInfo.name = name;
					accountInfo.coin = mCoin;
					if (PalmPlayRouteManager.isOffline() == true) {
						if (PalmPlayAccountDB.isOfflineDB()==true) {
							PalmPlayAccountDB.getInit().savePalmAccount(accountInfo);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
			
	}

	/**
	 * Reverses the stored prefix, turning "a123" back into "123", and uses the uid as the name
	 * when the record has none. It then routes through setUserInfo, which writes the record back
	 * to the offline database.
	 */
	public static void setOfflineAccountInfo (AccountInfo accountInfo) {
		if(null != accountInfo){
			String aUid = accountInfo.afid;
			if (null != accountInfo.afid&&accountInfo.afid.startsWith("a")) {
				aUid = accountInfo.afid.substring(1);
			}
			setUid(aUid);
			
			String aName = "";
			if (TextUtils.isEmpty(accountInfo.name)) {
				if (!TextUtils.isEmpty(aUid)) {
					aName = aUid;
				}
			} else {
				aName = accountInfo.name;
			}
			setUserInfo(aUid, aName, String.valueOf(accountInfo.coin));
		}
	}
	
	/**
	 * When offline and logged in, recreates the account record from the in-memory uid, name and
	 * coin if the database file has been deleted.
	 */
	public static void checkOfflineDB () {
		
		if (true == PalmPlayRouteManager.isOffline() && true == isLogin()) {
			
			if (!TextUtils.isEmpty(mUid)){						
				if (true ==PalmPlayAccountDB.getInit().isDeleteDBFile()) {
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.afid = "a"+mUid;
					accountInfo.name = mName;
					accountInfo.coin = mCoin;
					
					PalmPlayAccountDB.getInit().reset();
					if (PalmPlayRouteManager.isOffline() == true) {
						if (PalmPlayAccountDB.isOfflineDB()==true) {
							PalmPlayAccountDB.getInit().savePalmAccount(accountInfo);	
						}
					}
				}
			}
		}
	}
	
	public final static String LOGIN_TYPE_BY_TWITTER = "byTW";
	public final static String LOGIN_TYPE_BY_FACEBOOK = "byFK";
	public final static String LOGIN_TYPE_BY_AFID ="byAfid";
	public final static String LOGIN_TYPE_BY_PHONE ="byPhone";	
	public final static String LOGIN_TYPE_BY_IMEI ="byIMEI";
	
/**
 * Defaults to the IMEI login type; the constants above are its possible values.
 */
public static String mLoginType = LOGIN_TYPE_BY_IMEI;
	
	public static void setReadIfFromMessage(String where,String Id) {
		if(!TextUtils.isEmpty(where)&& TextUtils.isEmpty(Id)){
			
		}
		// Only push-originated calls act: this scans cached system messages for the first unread
		// one whose extJson itemID equals Id, marks it read, saves the cache file and stops.
		if (where.equals("Push")) {
			SystemMsgInfo msgInfo = SystemMessageCache.getInstance().getSystemMsg();
		
			if (null != msgInfo && null != msgInfo.msgList && msgInfo.msgList.size()>0) {
			for(SystemMsgInfo.MsgNodeData msgData: msgInfo.msgList){
				
				JsonObject jsonObj =msgData.extJson;
				Gson gson = new Gson();
				// Gson turns the JSON element into a String; a missing itemID yields null, which
				// the empty check below skips.
				String itemID = gson.fromJson(jsonObj.get("itemID"),String.class);
				
			  if (!msgData.isRead()&&!TextUtils.isEmpty(itemID)&&itemID.equals(Id)) {
				msgData.setRead(true);	
				SystemMessageCache.getInstance().saveToCacheFile();
				return;
				}
				}
			}
		}
	
	}

	/**
	 * Reads an expiry date string from a file; a positive distance from now counts as active,
	 * otherwise the file is deleted so later checks return false at once.
	 */
	public static  boolean isActivate() {
		
		String date = TimeUtil.getReadFile(TimeUtil.getDateDir(mContext));
		if (date == null || date.equals("")) {
			
			return false;
		}
		
		if (TimeUtil.getDistanceTime(TimeUtil.getCurrentTimeMillis(), date) > 0) {
			return true;
		}
		TimeUtil.deteleFile(TimeUtil.getDateDir(mContext));
		return false;
	}
	
	/**
	 * Returns 0 when no date file exists, otherwise the distance computed by TimeUtil, without
	 * deleting anything.
	 */
	public static long getTimeRemaining() {
		String date = TimeUtil.getReadFile(TimeUtil.getDateDir(mContext));
		if (date == null || date.equals("")) {
			return 0;
		}
		return TimeUtil.getDistanceTime(TimeUtil.getCurrentTimeMillis(), date);
	}
	private static boolean noWifiOnlyHint = false;
	
	public static boolean isWifiDownloadOnlyNoHint() {
		return noWifiOnlyHint;
	}

	/**
	 * Updates the in-memory flag that isWifiDownloadOnlyNoHint returns and persists it under
	 * "no_wifi_hint"; commit writes synchronously.
	 */
	public static void setWifiDownloadNoHint(boolean noHint) {
		noWifiOnlyHint = noHint;
		SharedPreferences sharedPreferences = PalmchatApp.getApplication().getSharedPreferences("telnovel.Palmchat.share", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("no_wifi_hint", noHint);
		editor.commit();
	}
	
	private static boolean mIsWifiAutoUpdate = false;
	
	public static boolean IsWifiAutoUpdate() {
		return mIsWifiAutoUpdate;
	}

	/**
	 * Same pattern as setWifiDownloadNoHint, under the "free_update" key; IsWifiAutoUpdate reads
	 * only the in-memory flag.
	 */
	public static void setWifiAutoUpdate(boolean isWifiAutoUpdate) {
		mIsWifiAutoUpdate = isWifiAutoUpdate;
		SharedPreferences sharedPreferences = PalmchatApp.getApplication().getSharedPreferences("telnovel.Palmchat.share", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("free_update", isWifiAutoUpdate);
		editor.commit();
	}

	private static boolean mIsWifiDownloadOnly = false;
	
	public static boolean isWifiDownloadOnly() {
		return mIsWifiDownloadOnly;
	}
	
	public static int getCurClientVersionCode() {
		return curClientVersionCode;
	}

	public static String getcurClientVersionName() {
		return curClientVersionName;
	}
	
	public static String getLan() {
		return lan;
	}

	public static String getChannelCode() {
		return channel;
	}

	/**
	 * Reads SDK_INT directly instead of the cached systemVersionCode field; both hold the same
	 * value.
	 */
	public static int getSystemVersionCode() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static boolean isLogin () {
		return mIsLogin;
	}
	
	public static void setIsLogin (boolean isLogin) {
		PhoneDeviceInfo.mIsLogin = isLogin;
	}
	public static String getaMyPackageName() {
		return APP_PACKAGE_NAME;
	}
	
	public static String getBrand() {
		return android.os.Build.BRAND;
	}
	
	public static DateFormat getSysDateFormat() {
		return android.text.format.DateFormat.getDateFormat(mContext);
	}
	
	public static DateFormat getSysTimeFormat() {
		return android.text.format.DateFormat.getTimeFormat(mContext);
	}
	
	/**
	 * Falls back to the device model when no user name is set.
	 */
	public static String getName() {
		if (null != mName && mName.length() > 0) {
			return mName;
		}
		return android.os.Build.MODEL;

	}

	public static void setName(String name) {
		mName = name;
	}

	public static int getCoin() {
		return mCoin;
	}
	
	public static void setCoin(int coin) {
		PhoneDeviceInfo.mCoin = coin;
	}
	
	public static  ClientVersion getNewClientVersionInfo() {
		NewClientVersionInfo = null;
		return NewClientVersionInfo;
	}
	
	public static void setNewClientVersionInfo (ClientVersion newClientVersionInfo) {
		PhoneDeviceInfo.NewClientVersionInfo = newClientVersionInfo;
	}

	public static void setIsUpdating(boolean isDownloading) {
		isUpdating = isDownloading;
	}

	public static boolean isUpdating() {
		return isUpdating;
	}
}
