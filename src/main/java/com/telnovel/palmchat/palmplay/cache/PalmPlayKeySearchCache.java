/*
 * Holds search results for one query key, split into six categories (apps, games, videos, music,
 * pictures, e-books) keyed by integer type codes. initCache fills every category from one JSON
 * object, while initOnlineCache resets only apps and games and feeds each section through
 * addCache, which also appends later pages. Every write is gated on the current key, so a response
 * for an older key is dropped. Getters look up a category by type code, and getSearchList and
 * getTypeSearchList flatten the stored items into MusicInfo rows for display. The two instances
 * have separate lists but share the static listTypeCount.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.palmplay.model.AppInfo;
import com.telnovel.palmchat.palmplay.model.EBookInfo;
import com.telnovel.palmchat.palmplay.model.MusicInfo;
import com.telnovel.palmchat.palmplay.model.PictureInfo;
import com.telnovel.palmchat.palmplay.model.VideoInfo;
import com.example.palmplay4palmchatlib.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PalmPlayKeySearchCache {
	/**
	 * Static, so both instances share it. Each initCache or initOnlineCache call zeroes it, and it
	 * then counts every non-empty list parsed: one per category in initCache and one per appended
	 * page in addCache.
	 */
	private static int listTypeCount = 0;
	/**
	 * Query key whose results are held. initCache and initOnlineCache ignore a repeat of it, and
	 * addCache accepts only pages for it.
	 */
	private String mCurrKey = "";
	/**
	 * Same length and order as PAGE_KEYS; only its length is read here, by getTitleSize and
	 * getTitleName.
	 */
	private static final int[] PAGE_TITLES = {R.string.text_app,
											R.string.text_games,
											R.string.text_video,
											R.string.text_music,
											R.string.text_wallpaper,
											R.string.text_book};
	/**
	 * JSON member names read by initCache. Entry i is parsed as the type code PAGE_TYPES[i], so
	 * both arrays must keep the same order.
	 */
	private static final String[] PAGE_KEYS = {"appList",
												"gameList",
												"videoList",
												"musicList",
												"pictureList",
												"bookList"};
	/**
	 * Read by initOnlineCache against PAGE_TYPES[0] and [1], so appData maps to 6 and gameData to
	 * 7; getSearchType returns these names by type.
	 */
	private static final String[] ONLINE_PAGE_KEYS = {"appData",
												"gameData"};
	/**
	 * A parsed list shorter than this marks its category as on the last page; 12 items or more
	 * leaves more to load.
	 */
	private static final int PAGE_SIZE = 12;
	// 6 apps, 7 games, 3 videos, 2 music, 1 pictures, 11 e-books
	private static final int[] PAGE_TYPES = {6,
											7,
											3,
											2,
											1,
										    11,
										    };
	/**
	 * Instance returned by getInstance; resetInstance clears only this one.
	 */
	private static PalmPlayKeySearchCache mInstance;
	/**
	 * Second, independent instance from getInstance1, with its own lists and key; resetInstance
	 * does not clear it.
	 */
	private static PalmPlayKeySearchCache mInstance1;
	private List<AppInfo> mAppInfoList = new ArrayList<AppInfo>();
	private List<AppInfo> mGameInfoList = new ArrayList<AppInfo>();
	private List<MusicInfo> mMusicInfoList = new ArrayList<MusicInfo>();
	private List<PictureInfo> mPictureInfoList = new ArrayList<PictureInfo>();
	private List<VideoInfo> mVideoInfoList = new ArrayList<VideoInfo>();
	private List<EBookInfo> mEBookInfoList = new ArrayList<EBookInfo>();
	/**
	 * Set when a category's latest list had fewer than PAGE_SIZE items; read through isPageLast.
	 */
	private boolean mIsAppPageLast;
	private boolean mIsGamePageLast;
	private boolean mIsMusicPageLast;
	private boolean mIsPicturePageLast;
	private boolean mIsVideoPageLast;
	private boolean mIsEBookPageLast;
	
	/**
	 * Next page number per category: initCache sets 1, and addCache sets pageIndex + 1 after a
	 * page arrives. Read through getPagelistTypeCount.
	 */
	private int mAppPagelistTypeCount;
	private int mGamePagelistTypeCount;
	private int mMusicPagelistTypeCount;
	private int mPicturePagelistTypeCount;
	private int mVideoPagelistTypeCount;
	private int mEBookPagelistTypeCount;

	private PalmPlayKeySearchCache() {

	}

	/**
	 * Creates the instance on first call, locking on the class only while the field is still null.
	 */
	public static PalmPlayKeySearchCache getInstance() {
		if (mInstance == null) {
			synchronized (PalmPlayKeySearchCache.class) {
				if (mInstance == null) {
					mInstance = new PalmPlayKeySearchCache();
				}
			}
		}
		return mInstance;
	}
	
	public static PalmPlayKeySearchCache getInstance1() {
		if (mInstance1 == null) {
			synchronized (PalmPlayKeySearchCache.class) {
				if (mInstance1 == null) {
					mInstance1 = new PalmPlayKeySearchCache();
				}
			}
		}
		return mInstance1;
	}
	
	/**
	 * Drops only mInstance, so the next getInstance builds an empty cache with a new key;
	 * mInstance1 and the static listTypeCount are untouched.
	 */
	public static void resetInstance(){
		mInstance = null;
	}
	/**
	 * Gson needs the TypeToken to keep the generic element type. For a null element, such as a
	 * missing JSON member, fromJson returns null and callers skip the category.
	 */
	private List<AppInfo> parseAppList(JsonElement el, Gson gson) {
		Type type = new TypeToken<List<AppInfo>>() {
		}.getType();
		List<AppInfo> list = gson.fromJson(el, type);
		return list;
	}
    private List<PictureInfo> parsePictureList(JsonElement el, Gson gson){
    	Type type = new TypeToken<List<PictureInfo>>() {
		}.getType();
		List<PictureInfo> list = gson.fromJson(el, type);
		return list;
    }

	private List<MusicInfo> parseMusicList(JsonElement el, Gson gson){
		Type type = new TypeToken<List<MusicInfo>>() {
		}.getType();
		List<MusicInfo> list = gson.fromJson(el, type);
		return list;
	}

	private List<VideoInfo> parseVideoList(JsonElement el, Gson gson){
		Type type = new TypeToken<List<VideoInfo>>() {
		}.getType();
		List<VideoInfo> list = gson.fromJson(el, type);
		return list;
	}
	private List<EBookInfo> parseEBookList(JsonElement el, Gson gson){
		Type type = new TypeToken<List<EBookInfo>>() {
		}.getType();
		List<EBookInfo> list = gson.fromJson(el, type);
		return list;
	}
	/**
	 * Rebuilds the whole cache for a new key. A null argument or the key already held returns at
	 * once and keeps the stored results.
	 */
	public void initCache(JsonElement el, String key) {
		if (el == null || key == null || mCurrKey.equals(key)) {
			return;
		}
		mCurrKey = key;
		// Clear all six lists and flags before parsing, so results from the previous key never mix
		// in; page counts restart at 1.
		listTypeCount = 0;
		mAppInfoList.clear();
		mGameInfoList.clear();
		mMusicInfoList.clear();
		mPictureInfoList.clear();
		mVideoInfoList.clear();
		mEBookInfoList.clear();
		mIsAppPageLast = false;
		mIsGamePageLast = false;
		mIsMusicPageLast = false;
		mIsPicturePageLast = false;
		mIsVideoPageLast = false;
		mIsEBookPageLast = false;
		mAppPagelistTypeCount = 1;
		mGamePagelistTypeCount = 1;
		mMusicPagelistTypeCount = 1;
		mPicturePagelistTypeCount = 1;
		mVideoPagelistTypeCount = 1;
		mEBookPagelistTypeCount = 1;
		Gson gson = new Gson();
		List<AppInfo> appList = null;

		List<PictureInfo> pictureList = null;
		List<MusicInfo>   musicList   = null;
		List<VideoInfo>   videoInfoList = null;
		List<EBookInfo>   eBookList     = null;
		// PAGE_KEYS[i] and PAGE_TYPES[i] pair up; for example, i = 2 reads videoList and stores it
		// as type 3.
		for (int i = 0; i < PAGE_KEYS.length; i++) {
			int type = PAGE_TYPES[i];
			String pageKey = PAGE_KEYS[i];
			// el must be a JSON object, or the cast throws. A missing member yields null, and that
			// category stays empty.
			JsonElement jsonElement = ((JsonObject) el).get(pageKey);
			switch (type) {
			case 6:
				appList = parseAppList(jsonElement, gson);
				if (appList != null) {
					mAppInfoList.addAll(appList);
					// Example: 12 apps leave the flag false so a further page can be requested,
					// while 5 apps set it true.
					if (appList.size() < PAGE_SIZE) {
						mIsAppPageLast = true;
					}
					// Only non-empty categories count, so JSON holding just apps and music gives
					// listTypeCount 2.
					if(appList.size() > 0){
						listTypeCount++;
					}
				}
				break;
			case 7:
				appList = parseAppList(jsonElement, gson);
				if (appList != null) {
					mGameInfoList.addAll(appList);
					if (appList.size() < PAGE_SIZE) {
						mIsGamePageLast = true;
					}
					if(appList.size() > 0){
						listTypeCount++;
					}
				}
				break;
			case 1:
				pictureList = parsePictureList(jsonElement, gson);
				if (pictureList != null) {
					mPictureInfoList.addAll(pictureList);
					if (pictureList.size() < PAGE_SIZE) {
						mIsPicturePageLast = true;
					}
					if(pictureList.size() > 0){
						listTypeCount++;
					}
				}
				break;
			case 2:
				musicList = parseMusicList(jsonElement, gson);
				if (musicList != null) {
					mMusicInfoList.addAll(musicList);
					if (musicList.size() < PAGE_SIZE) {
						mIsMusicPageLast = true;
					}
					if(musicList.size() > 0){
						listTypeCount++;
					}
				}
				break;
			case 3:
				videoInfoList = parseVideoList(jsonElement, gson);
				if (videoInfoList != null) {
					mVideoInfoList.addAll(videoInfoList);
					if (videoInfoList.size() < PAGE_SIZE) {
						mIsVideoPageLast = true;
					}
					if(videoInfoList.size() > 0){
						listTypeCount++;
					}
				}
				break;
			case 11:
				eBookList = parseEBookList(jsonElement,gson);
				if(eBookList != null){
					mEBookInfoList.addAll(eBookList);
					if(eBookList.size() < PAGE_SIZE){
						mIsEBookPageLast = true;
					}
					if(eBookList.size() > 0){
						listTypeCount++;
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Works like initCache but only for the apps and games sections, passing each section object
	 * to addCache with its pageIndex and itemList. Pictures, music, videos and e-books are neither
	 * cleared nor refilled and keep their earlier content.
	 */
	public void initOnlineCache(JsonElement el, String key) {
		if (el == null || key == null || mCurrKey.equals(key)) {
			return;
		}
		mCurrKey = key;
		listTypeCount = 0;
		mAppInfoList.clear();
		mGameInfoList.clear();
		mIsAppPageLast = false;
		mIsGamePageLast = false;
		mAppPagelistTypeCount = 1;
		mGamePagelistTypeCount = 1;

		Gson gson = new Gson();
		// Only the first two PAGE_TYPES entries are used, pairing appData with 6 and gameData with
		// 7.
		for (int i = 0; i < ONLINE_PAGE_KEYS.length; i++) {
			int type = PAGE_TYPES[i];
			String pageKey = ONLINE_PAGE_KEYS[i];
			JsonElement jsonElement = ((JsonObject) el).get(pageKey);
			switch (type) {
			case 6:
				if(jsonElement != null) {
					// mCurrKey was just set, so addCache's key check passes. A section that is not
					// a JSON object makes getAsJsonObject throw.
					addCache(jsonElement.getAsJsonObject(), 6, mCurrKey);
				}
				break;
			case 7:
				if(jsonElement != null) {
					addCache(jsonElement.getAsJsonObject(), 7, mCurrKey);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Appends one page of apps (type 6) or games (type 7); other types are ignored. A key that
	 * differs from mCurrKey belongs to an older query, so the page is dropped.
	 */
	public void addCache(JsonObject jsonObj, int type, String key) {
		if (jsonObj == null || key == null || !mCurrKey.equals(key)) {
			return;
		}
		Gson gson = new Gson();
		List<AppInfo> appList = null;
		JsonElement el;
		int pageIndex = 0;
		// Without pageIndex the object is ignored entirely, even if it has an itemList.
		if (jsonObj.has("pageIndex")) {
			el = jsonObj.get("pageIndex");
			pageIndex = gson.fromJson(el, int.class);
			
			el = jsonObj.get("itemList");
			switch (type) {
			case 6:
				appList = parseAppList(el, gson);
				if (appList != null) {
					// The next page number follows the page just stored: pageIndex 2 sets the
					// count to 3. A missing itemList parses to null and changes nothing.
					mAppPagelistTypeCount = pageIndex + 1;
					mAppInfoList.addAll(appList);
					if (appList.size() < PAGE_SIZE) {
						mIsAppPageLast = true;
					}
					if(appList.size() > 0){
						// Counts every non-empty page. After initOnlineCache stores a page each of
						// apps and games (2), two more app pages raise it to 4.
						listTypeCount++;
					}
				}
				break;
			case 7:
				appList = parseAppList(el, gson);
				if (appList != null) {
					mGamePagelistTypeCount = pageIndex + 1;
					mGameInfoList.addAll(appList);
					if (appList.size() < PAGE_SIZE) {
						mIsGamePageLast = true;
					}
					if(appList.size() > 0 ){
						listTypeCount++;
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Maps 6 and 7 to their online section names; any other type gives an empty string.
	 */
	public String getSearchType(int type) {
		String backType = "";
		switch (type) {
		case 6:
			backType = ONLINE_PAGE_KEYS[0];
			break;
		case 7:
			backType = ONLINE_PAGE_KEYS[1];
			break;
		default:
			break;
		}
		return backType;
	}
	
	/**
	 * An unknown type code reports false.
	 */
	public boolean isPageLast(int type) {
		boolean isLast = false;
		switch (type) {
		case 6:
			isLast = mIsAppPageLast;
			break;
		case 7:
			isLast = mIsGamePageLast;
			break;
		case 1:
			isLast = mIsPicturePageLast;
			break;
		case 2:
			isLast = mIsMusicPageLast;
			break;
		case 3:
			isLast = mIsVideoPageLast;
			break;
		case 11:
			isLast = mIsEBookPageLast;
			break;
		default:
			break;
		}
		return isLast;
	}

	/**
	 * Returns the cache's own list, not a copy, so callers see later appends and clears. An
	 * unknown type returns null.
	 */
	public List<?> getInfoList(int type) {
		List<?> list = null;
		switch (type) {
		case 6:
			list = mAppInfoList;
			break;
		case 7:
			list = mGameInfoList;
			break;
		case 1:
			list = mPictureInfoList;			 
			break;
		case 2:
			list = mMusicInfoList;
			break;
		case 3:
			list = mVideoInfoList;
			break;
		case 11:
			list = mEBookInfoList;
			break;
		default:
			break;
		}
		return list;
	}

	public int getPagelistTypeCount(int type) {
		// Local variable that hides the static field of the same name; it stays 0 for an unknown
		// type.
		int listTypeCount = 0;
		switch (type) {
		case 6:
			listTypeCount = mAppPagelistTypeCount;
			break;
		case 7:
			listTypeCount = mGamePagelistTypeCount;
			break;
		case 1:
			listTypeCount = mPicturePagelistTypeCount;			 
			break;
		case 2:
			listTypeCount = mMusicPagelistTypeCount;
			break;
		case 3:
			listTypeCount = mVideoPagelistTypeCount;
			break;
		case 11:
			listTypeCount = mEBookPagelistTypeCount;
			break;
		default:
			break;
		}
		return listTypeCount;
	}
	
	public static int getPageSize() {
		return PAGE_SIZE;
	}

	/**
	 * The argument is used only for the bound: 7 or more gives null, and anything else gives an
	 * empty string.
	 */
	public String getTitleName(int listTypeCount) {
		if (listTypeCount > PAGE_TITLES.length) {
			return null;
		}
		return "";
	}

	public int getTitleSize() {
		return PAGE_TITLES.length;
	}

	/**
	 * Indexes PAGE_TYPES, so getType(2) is 3. Indices from 6 up give 0, and a negative index
	 * throws.
	 */
	public static int getType(int listTypeCount) {
		if (listTypeCount >= PAGE_TYPES.length) {
			return 0;
		}
		return PAGE_TYPES[listTypeCount];
	}

	public static int getTypeSzie() {
		return PAGE_TYPES.length;
	}
	
	/**
	 * True only when key matches the current query key, so callers can discard results of an older
	 * search.
	 */
	public boolean keyChecked(String key) {
		if (key == null || mCurrKey == null || !mCurrKey.equals(key)) {
			return false;
		}
		return true;
	}

	/**
	 * Copies every item of one category into new MusicInfo objects. Music copies all the listed
	 * track fields and its coin value; the other types copy only ID, icon and name and set
	 * detailType to the type code. An unknown type yields an empty list.
	 */
	public List<MusicInfo> getTypeSearchList(int type) {
		List<MusicInfo> list = new ArrayList<MusicInfo>();
		
	     if (type == 2){
	    	for(int i = 0; i < mMusicInfoList.size(); i++) {
  	 			MusicInfo commonInfo = new MusicInfo();
  	 			MusicInfo info = mMusicInfoList.get(i);
  	 			commonInfo.itemID = info.itemID;
  	 			commonInfo.iconUrl = info.iconUrl;
  	 			commonInfo.name = info.name;
  	 			commonInfo.album = info.album;
  	 			commonInfo.duration = info.duration;
  	 			commonInfo.singer = info.singer;
  	 			commonInfo.isSelected = info.isSelected;
  	 			commonInfo.dateTime = info.dateTime;
  	 			commonInfo.progress = info.progress;
  	 			commonInfo.isAlarm = info.isAlarm;
  	 			commonInfo.isNotification= info.isNotification;
  	 			commonInfo.isRingtone = info.isRingtone;
  	 			commonInfo.setCoin(info.getCoin(true));
  	 			
  	 			list.add(commonInfo);
  	 		}
	    } else if (type == 6) {
  	 		for(int i = 0; i < mAppInfoList.size(); i++) {
					MusicInfo commonInfo = new MusicInfo();
					AppInfo info = mAppInfoList.get(i);
					commonInfo.itemID = info.itemID;
					commonInfo.iconUrl = info.iconUrl;
					commonInfo.name = info.name;
					commonInfo.detailType = 6;
					
					list.add(commonInfo);
  	 		}
	    } else if (type == 7) {
  	 		for(int i = 0; i < mGameInfoList.size(); i++) {
  				MusicInfo commonInfo = new MusicInfo();
  				AppInfo info = mGameInfoList.get(i);
  				commonInfo.itemID = info.itemID;
  				commonInfo.iconUrl = info.iconUrl;
  				commonInfo.name = info.name;
  				commonInfo.detailType = 7;
  				
  				list.add(commonInfo);
  	 		}
	    }
	     else if (type == 1) {
	  	 		for(int i = 0; i < mPictureInfoList.size(); i++) {
	  				MusicInfo commonInfo = new MusicInfo();
	  				PictureInfo info = mPictureInfoList.get(i);
	  				commonInfo.itemID = info.itemID;
	  				commonInfo.iconUrl = info.iconUrl;
	  				commonInfo.name = info.name;
	  				commonInfo.detailType = 1;
	  				
	  				list.add(commonInfo);
	  	 		}
  	    }
         else if (type == 3) {
    	 		for(int i = 0; i < mVideoInfoList.size(); i++) {
    				MusicInfo commonInfo = new MusicInfo();
    				VideoInfo info = mVideoInfoList.get(i);
    				commonInfo.itemID = info.itemID;
    				commonInfo.iconUrl = info.iconUrl;
    				commonInfo.name = info.name;
    				commonInfo.detailType = 3;
    				
    				list.add(commonInfo);
    	 		}
      	    }
         else if (type == 11) {
       	 	for(int i = 0; i < mEBookInfoList.size(); i++) {
       				MusicInfo commonInfo = new MusicInfo();
       				EBookInfo info = mEBookInfoList.get(i);
       				commonInfo.itemID = info.itemID;
       				commonInfo.iconUrl = info.iconUrl;
       				commonInfo.name = info.name;
       				commonInfo.detailType = 11;
       				
       				list.add(commonInfo);
       	 		}
         	    }
	 		
		return list;
	}
	
	// Builds a flat list per type: one header entry (flag 1000) followed by at most two items (flag 1001).
	public List<MusicInfo> getSearchList() {
		List<MusicInfo> infos = new ArrayList<MusicInfo>();
		MusicInfo mMusicInfo = null;
		AppInfo appInfo = null;
		MusicInfo  musicInfo = null;
		// Number of items shown per category; each loop stops when the index reaches it.
		int count = 2;
		
		 if (mAppInfoList.size() > 0) {
			 mMusicInfo = new MusicInfo();
			 mMusicInfo.detailType = 6;
			 mMusicInfo.flag = 1000;
			 // Header size is 1 when the category has at most two items, otherwise 0. For example,
			 // 2 apps give 1, and 5 apps give 0 followed by items 0 and 1.
			 mMusicInfo.size = (mAppInfoList.size() <= count ? 1 : 0);
			 infos.add(mMusicInfo);
			for (int i = 0; i < mAppInfoList.size(); i++) {
				if (i != count) {
					MusicInfo info = new MusicInfo();
					appInfo = mAppInfoList.get(i);
					info.itemID = appInfo.itemID;
					info.name = appInfo.name;
					info.iconUrl = appInfo.iconUrl;
					info.flag = 1001;
					info.detailType = 6;
					infos.add(info);
				} else {
					break;
				}
			}
		}
		 if (mGameInfoList.size() > 0) {
			 mMusicInfo = new MusicInfo();
			 mMusicInfo.detailType = 7;
			 mMusicInfo.flag = 1000;
			 mMusicInfo.size = (mGameInfoList.size() <= count ? 1 : 0);
			 infos.add(mMusicInfo);
			for (int i = 0; i < mGameInfoList.size(); i++) {
				if (i != count) {
					MusicInfo info = new MusicInfo();
					appInfo = mGameInfoList.get(i);
					info.itemID = appInfo.itemID;
					info.name = appInfo.name;
					info.iconUrl = appInfo.iconUrl;
					info.flag = 1001;
					info.detailType = 7;
					infos.add(info);
				} else {
					break;
				}
			}
		}
		 
		// Sections come out as apps, games, pictures, music, videos, then e-books, which is not
		// the PAGE_KEYS order.
		if (mPictureInfoList.size() > 0) {
			mMusicInfo = new MusicInfo();
			mMusicInfo.detailType = 1;
			mMusicInfo.flag = 1000;
			mMusicInfo.size = (mPictureInfoList.size() <= count ? 1 : 0);
			infos.add(mMusicInfo);

			for (int i = 0; i < mPictureInfoList.size(); i++) {
				if (i != count) {
					MusicInfo info = new MusicInfo();
					PictureInfo appInfo2 = mPictureInfoList.get(i);
					info.itemID = appInfo2.itemID;
					info.name = appInfo2.name;
					info.iconUrl = appInfo2.iconUrl;
					info.flag = 1001;
					info.detailType = 1;
					infos.add(info);
				} else {
					break;
				}
			}
		}
		
		 if (mMusicInfoList.size() > 0) {
			 mMusicInfo = new MusicInfo();
			 mMusicInfo.detailType = 2;
			 mMusicInfo.flag = 1000;
			 mMusicInfo.size = (mMusicInfoList.size() <= count ? 1 : 0);
			 infos.add(mMusicInfo);
			// Music rows copy the full track fields and coin value, unlike the other categories.
			for (int i = 0; i < mMusicInfoList.size(); i++) {
				if (i != count) {
					MusicInfo info = new MusicInfo();
					musicInfo = mMusicInfoList.get(i);
					info.flag = 1001;
					info.detailType = 2;
					info.itemID = musicInfo.itemID;
		 			info.name = musicInfo.name;
		 			info.iconUrl = musicInfo.iconUrl;
		 			info.album = musicInfo.album;
		 			info.duration = musicInfo.duration;
		 			info.singer = musicInfo.singer;
		 			info.isSelected = musicInfo.isSelected;
		 			info.dateTime = musicInfo.dateTime;
		 			info.progress = musicInfo.progress;
		 			info.isAlarm = musicInfo.isAlarm;
		 			info.isNotification = musicInfo.isNotification;
		 			info.isRingtone = musicInfo.isRingtone;
		 			info.setCoin(musicInfo.getCoin(true));
					infos.add(info);
				} else {
					break;
				}
			}
		}
		 
		
		 if (mVideoInfoList.size() > 0) {
			 mMusicInfo = new MusicInfo();
			 mMusicInfo.detailType = 3;
			 mMusicInfo.flag = 1000;
			 mMusicInfo.size = (mVideoInfoList.size() <= count ? 1 : 0);
			 infos.add(mMusicInfo);
			for (int i = 0; i < mVideoInfoList.size(); i++) {
				if (i != count) {
					MusicInfo info = new MusicInfo();
					VideoInfo appInfos = mVideoInfoList.get(i);
					info.itemID = appInfos.itemID;
					info.name = appInfos.name;
					info.iconUrl = appInfos.iconUrl;
					info.flag = 1001;
					info.detailType = 3;
					infos.add(info);
				} else {
					break;
				}
			}
		}
		if (mEBookInfoList.size() > 0) {
			mMusicInfo = new MusicInfo();
			mMusicInfo.detailType = 11;
			mMusicInfo.flag = 1000;
			mMusicInfo.size = (mEBookInfoList.size() <= count ? 1 : 0);
			infos.add(mMusicInfo);
			for (int i = 0 ; i < mEBookInfoList.size() ; i++){
				if (i != count) {
					MusicInfo info = new MusicInfo();
					EBookInfo appInfos = mEBookInfoList.get(i);
					info.itemID = appInfos.itemID;
					info.name = appInfos.name;
					info.iconUrl = appInfos.iconUrl;
					info.flag = 1001;
					info.detailType = 11;
					infos.add(info);
				} else {
					break;
				}
			}
		}
		return infos;
	}

	/**
	 * A static value, shared by both instances, reflecting whichever of them last reset or
	 * appended.
	 */
	public int getListTypeCount(){
		return listTypeCount;
	}
  }
