/*
 * Holds list page caches grouped by group ID, in six LRU caches, one per media kind. initCache
 * routes a JSON page by detail type, creating and inserting a page cache for a group not yet
 * present, then passes the JSON to that page cache's initCache. Types accepted by
 * PalmPlayDetailType.isApp go to the app cache, then 2 music, 3 video, 1 pictures, 8 mixed and 11
 * ebooks; other types are ignored. Getters return null for a null group ID or a group not cached.
 */
package com.telnovel.palmchat.palmplay.cache;

import android.support.v4.util.LruCache;

import com.google.gson.JsonObject;

/**
 * 各媒体空间的列表的缓存， 缓存在6个lru中
 */
public class OfflineListCache {
	/**
	 * 下面的lru的key都是grpID
	 */
	private LruCache<String, SoftPageCache> mAppLruCache;

	private LruCache<String, MusicPageCache> mMusicLruCache;

	private LruCache<String, VideoPageCache> mVideoLruCache;

	private LruCache<String, PicturePageCache> mPictureLruCache;

	private LruCache<String, MultiPageCache> mMultiLruCache;

	private LruCache<String, EBookPageCache> mEBookLruCache;

	/**
	 * Eight groups per kind; adding a ninth evicts the least recently used group with its pages.
	 */
	private int MAX_SIZE = 8;
	
	private static OfflineListCache mInstance;

	private OfflineListCache() {
		mAppLruCache = new LruCache<String, SoftPageCache>(MAX_SIZE);
		mMusicLruCache = new LruCache<String, MusicPageCache>(MAX_SIZE);
		mVideoLruCache = new LruCache<String, VideoPageCache>(MAX_SIZE);
		mPictureLruCache = new LruCache<String, PicturePageCache>(MAX_SIZE);
		mMultiLruCache = new LruCache<String, MultiPageCache>(MAX_SIZE);
		mEBookLruCache = new LruCache<String, EBookPageCache>(MAX_SIZE);
	}
	
	public static OfflineListCache getInstance() {
		if (mInstance == null) {
			synchronized (OfflineListCache.class) {
				if (mInstance == null) {
					mInstance = new OfflineListCache();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * The next getInstance starts with empty caches; references already handed out keep the old
	 * ones.
	 */
	public static void resetInstance() {
		mInstance = null;
	}

	public void initCache(JsonObject jsonObject, String grpID, int detailType) {
		// jsonObject must not be null, since has is called on it; a page with no group ID or no
		// "itemList" is skipped.
		if (grpID == null || !jsonObject.has("itemList")) {
			return;
		}
		
		// isApp is tested first, so any number it accepts goes to the app cache even if a later
		// branch also names it.
		if (PalmPlayDetailType.isApp(detailType)) {
			SoftPageCache pageCache = mAppLruCache.get(grpID);
			if (pageCache == null) {
				// The group ID is passed as both the name and the rank-ID arguments.
				pageCache = new SoftPageCache(detailType, grpID, grpID);
				mAppLruCache.put(grpID, pageCache);
			}
			pageCache.initCache(jsonObject);
		} else if (2 == detailType){
			MusicPageCache pageCache = mMusicLruCache.get(grpID);
			if (pageCache == null) {
				pageCache = new MusicPageCache(detailType, grpID, grpID);
				mMusicLruCache.put(grpID, pageCache);
			}
			pageCache.initCache(jsonObject);
		} else if (3 == detailType) {
			VideoPageCache pageCache = mVideoLruCache.get(grpID);
			if (pageCache == null) {
				pageCache = new VideoPageCache(detailType, grpID, grpID);
				mVideoLruCache.put(grpID, pageCache);
			}
			pageCache.initCache(jsonObject);
		} else if (1 == detailType) {
			PicturePageCache pageCache = mPictureLruCache.get(grpID);
			if (pageCache == null) {
				pageCache = new PicturePageCache(detailType, grpID, grpID);
				mPictureLruCache.put(grpID, pageCache);
			}
			pageCache.initCache(jsonObject);
		} else if (8 == detailType) {
			MultiPageCache pageCache = mMultiLruCache.get(grpID);
			if (pageCache == null) {
				pageCache = new MultiPageCache(detailType, grpID, grpID);
				mMultiLruCache.put(grpID, pageCache);
			}
			pageCache.initCache(jsonObject);
			
		} else if (11 == detailType) {
			EBookPageCache pageCache = mEBookLruCache.get(grpID);
			if (pageCache == null) {
				pageCache = new EBookPageCache(detailType, grpID, grpID);
				mEBookLruCache.put(grpID, pageCache);
			}
			pageCache.initCache(jsonObject);
		}
		
	}
	
	public SoftPageCache getAppPageCache(String grpID) {
		return grpID != null ? mAppLruCache.get(grpID) : null;
	}
	
	public MusicPageCache getMusicPageCache(String grpID) {
		return grpID != null ? mMusicLruCache.get(grpID) : null;
	}
	
	public VideoPageCache getVideoPageCache(String grpID) {
		return grpID != null ? mVideoLruCache.get(grpID) : null;
	}
	
	public PicturePageCache getPicturePageCache(String grpID) {
		return grpID != null ? mPictureLruCache.get(grpID) : null;
	}
	
	public MultiPageCache getMultiPageCache(String grpID) {
		return grpID != null ? mMultiLruCache.get(grpID) : null;
	}
	
	public EBookPageCache getEBookPageCache(String grpID) {
		return grpID != null ? mEBookLruCache.get(grpID) : null;
	}
}
