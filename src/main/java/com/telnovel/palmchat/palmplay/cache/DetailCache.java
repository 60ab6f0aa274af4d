/*
 * Holds recently viewed item details in five small LRU caches, one per kind, keyed by item ID.
 * initCache reads the kind from "detailType", falling back to "itemType", turns it into a number
 * through PalmPlayDetailType.getType and hands the "detail" object to putDetail, which builds the
 * matching model with Gson. Types 0, 6 and 7 share the app cache; 1 is pictures, 2 music, 3 video
 * and 11 ebooks, and other types store nothing. Stored details are also registered with
 * DownloadStatusManager.
 */
package com.telnovel.palmchat.palmplay.cache;

import android.support.v4.util.LruCache;

import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.model.AppInfo;
import com.telnovel.palmchat.palmplay.model.CommonInfo;
import com.telnovel.palmchat.palmplay.model.EBookInfo;
import com.telnovel.palmchat.palmplay.model.MusicInfo;
import com.telnovel.palmchat.palmplay.model.PictureInfo;
import com.telnovel.palmchat.palmplay.model.VideoInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 详情的缓存， 包括应用、图片、音频、视频和电子书
 */

public class DetailCache {

	/*
	 * key:itemID
	 */
	private LruCache<String,AppInfo> mAppDetialCache;
	
	/*
	 * key:itemID
	 */
	private LruCache<String,MusicInfo> mMusicDetialCache;
	
	private LruCache<String,PictureInfo> mPictureDetialCache;
	
	private LruCache<String,VideoInfo> mVideoDetialCache;
	
	private LruCache<String,EBookInfo> mEBookDetialCache;
	
	/**
	 * Each cache keeps at most four entries; a fifth put evicts the least recently used one.
	 */
	private int MAX_SIZE = 4;
	
	private static DetailCache mInstance;

	private DetailCache() {
		mAppDetialCache = new LruCache<>(MAX_SIZE);
		mMusicDetialCache = new LruCache<>(MAX_SIZE);
		mPictureDetialCache = new LruCache<>(MAX_SIZE);
		mVideoDetialCache = new LruCache<>(MAX_SIZE);
		mEBookDetialCache = new LruCache<>(MAX_SIZE);
	}
	
	public static DetailCache getInstance() {
		if (mInstance == null) {
			synchronized (DetailCache.class) {
				if (mInstance == null) {
					mInstance = new DetailCache();
				}
			}
		}
		return mInstance;
	}
	/**
	 * AppType, type是不同的详情的类型：MusicInfo,VideoInfo,AppInfo等
	 */
	public void initCache(JsonObject obj) {
		if (obj != null) {
			Gson gson = new Gson();
			// Gson returns null for a missing member, so an absent "detailType" falls back to
			// "itemType".
			String detailType = gson.fromJson(obj.get("detailType"), String.class);
			if (detailType == null) {
				detailType = gson.fromJson(obj.get("itemType"), String.class);
			}
			int type = PalmPlayDetailType.getType(detailType);

			// A missing "detail" member gives null, which putDetail ignores.
			JsonObject detail = (JsonObject)obj.get("detail");
			putDetail(detail, type);
		}
	}
	
	public AppInfo getAppDetail(String itemID) {
		return itemID != null ? mAppDetialCache.get(itemID) : null;
	}
	
	public MusicInfo getMusicDetail(String itemID) {
		return itemID != null ? mMusicDetialCache.get(itemID) : null;
	}
	
	public PictureInfo getPictureDetail(String itemID) {
		return itemID != null ? mPictureDetialCache.get(itemID) : null;
	}
	
	public VideoInfo getVideoDetail(String itemID) {
		return itemID != null ? mVideoDetialCache.get(itemID) : null;
	}
	
	public EBookInfo getEBookDetail(String itemID) {
		return itemID != null ? mEBookDetialCache.get(itemID) : null;
	}
	
	/**
	 * Stores an already built model under the caller's itemID. The object is cast to CommonInfo
	 * and registered before the switch, so it is registered even when its type matches no case,
	 * and inside the switch it must be the model class for its type.
	 */
	public void putDetail(String itemID, Object detail, int detailType) {
		if (itemID != null && detail != null) {
			DownloadStatusManager.getInstance().registerInfoInstance((CommonInfo)detail);
			switch (detailType) {
				case 0:
				case 6:
				case 7:
					mAppDetialCache.put(itemID, (AppInfo)detail);
					break;
					
				case 1:
					mPictureDetialCache.put(itemID, (PictureInfo)detail);
					break;
					
				case 2:
					mMusicDetialCache.put(itemID, (MusicInfo)detail);
					break;

				case 3:
					mVideoDetialCache.put(itemID, (VideoInfo)detail);
					break;
					
				case 11:
					mEBookDetialCache.put(itemID, (EBookInfo)detail);
					break;	
					
			}
		}
	}
	
	/**
	 * Unlike the overload above, the key is the deserialised object's own itemID, and registration
	 * happens only for the five handled kinds.
	 */
	public void putDetail(JsonObject obj, int detailType) {
		if (obj != null) {
			Gson gson = new Gson();
		
			switch (detailType) {
				case 0:
				case 6:
				case 7:
					AppInfo appInfo = (AppInfo)gson.fromJson(obj, AppInfo.class);
					if (appInfo != null) {
						mAppDetialCache.put(appInfo.itemID,  appInfo);
						DownloadStatusManager.getInstance().registerInfoInstance(appInfo);
					}
					break;
					
				case 1:
					PictureInfo picInfo = (PictureInfo)gson.fromJson(obj, PictureInfo.class);
					if (picInfo != null) {
						mPictureDetialCache.put(picInfo.itemID, picInfo);
						DownloadStatusManager.getInstance().registerInfoInstance(picInfo);
					}
					break;
					
				case 2:
					MusicInfo musicInfo = (MusicInfo)gson.fromJson(obj, MusicInfo.class);
					if (musicInfo != null) {
						mMusicDetialCache.put(musicInfo.itemID, musicInfo);
						DownloadStatusManager.getInstance().registerInfoInstance(musicInfo);
					}
					break;

				case 3:
					VideoInfo videoInfo = (VideoInfo)gson.fromJson(obj, VideoInfo.class);
					if (videoInfo != null) {
						mVideoDetialCache.put(videoInfo.itemID, videoInfo);
						DownloadStatusManager.getInstance().registerInfoInstance(videoInfo);
					}
					break;
					
				case 11:
					EBookInfo eBookInfo = (EBookInfo)gson.fromJson(obj, EBookInfo.class);
					if (eBookInfo != null) {
						mEBookDetialCache.put(eBookInfo.itemID, eBookInfo);
						DownloadStatusManager.getInstance().registerInfoInstance(eBookInfo);
					}
					break;
					
			}
		}
	}

	/**
	 * The next getInstance builds empty caches; references already handed out keep the old caches.
	 */
	public static void resetInstance() {
		mInstance = null;
	}

}
