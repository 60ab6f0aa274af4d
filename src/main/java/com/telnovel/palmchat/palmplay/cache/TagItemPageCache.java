/*
 * Keeps, per media kind, a small LRU map from tag ID to a list of items built up one page at a
 * time from JSON. addItemInfoCache (also reached through initCache) picks the cache, the empty
 * list and the Gson target type from detailType, parses one page, appends its items and moves
 * pageIndex to one past that page's index. Callers read getPageIndex and isPageLast to decide
 * whether to request the next page, and the list getters copy itemID, iconUrl and name into fresh
 * MusicInfo objects. getListCache, newTagItemList and getListType must agree on each detailType,
 * and all callers share one instance from getInstance.
 */
package com.telnovel.palmchat.palmplay.cache;

import android.support.v4.util.LruCache;

import com.telnovel.palmchat.palmplay.model.AppInfo;
import com.telnovel.palmchat.palmplay.model.CommonInfo;
import com.telnovel.palmchat.palmplay.model.EBookInfo;
import com.telnovel.palmchat.palmplay.model.MusicInfo;
import com.telnovel.palmchat.palmplay.model.PictureInfo;
import com.telnovel.palmchat.palmplay.model.VideoInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TagItemPageCache {

	// caches of page index and items per tag ID
	private LruCache<String, TagItemList<? extends CommonInfo>> mAppListCache;
	private LruCache<String, TagItemList<? extends CommonInfo>> mMusicListCache;
	private LruCache<String, TagItemList<? extends CommonInfo>> mPictureListCache;
	private LruCache<String, TagItemList<? extends CommonInfo>> mVideoListCache;

	/**
	 * Page size the server is expected to fill: a parsed page with fewer items than this marks the
	 * tag's list as finished, and getPageSize hands the same number to callers.
	 */
	private static final int MAX_PAGE_SIZE = 12;

	/**
	 * Each LruCache counts entries, so it holds at most five tag lists, and adding a sixth tag
	 * evicts the least recently used one together with all its pages.
	 */
	private static final int MAX_CACHE_SIZE = 5;
	private static TagItemPageCache mInstance;

	private TagItemPageCache() {
		mAppListCache = new LruCache<String, TagItemList<? extends CommonInfo>>(
				MAX_CACHE_SIZE);
		mMusicListCache = new LruCache<String, TagItemList<? extends CommonInfo>>(
				MAX_CACHE_SIZE);
		mPictureListCache = new LruCache<String, TagItemList<? extends CommonInfo>>(
				MAX_CACHE_SIZE);
		mVideoListCache = new LruCache<String, TagItemList<? extends CommonInfo>>(
				MAX_CACHE_SIZE);
	}

	/**
	 * Built lazily under a lock on the class; after resetInstance the next call creates a new
	 * instance with empty caches.
	 */
	public static TagItemPageCache getInstance() {
		if (mInstance == null) {
			synchronized (TagItemPageCache.class) {
				if (mInstance == null) {
					mInstance = new TagItemPageCache();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Drops the shared instance so later getInstance calls start from empty caches; objects
	 * already handed out keep their old references.
	 */
	public static void resetInstance(){
		mInstance = null;
	}

	/**
	 * Calls are ignored for a null tag ID, null JSON or a detailType that getListCache does not
	 * map to a cache.
	 */
	public void addItemInfoCache(String tagID, JsonObject jsonObject,
			int detailType) {
		if (tagID == null || jsonObject == null) {
			return;
		}
		LruCache<String, TagItemList<? extends CommonInfo>> cache = getListCache(detailType);
		if (cache == null) {
			return;
		}
		TagItemList<? extends CommonInfo> tagItemList = cache.get(tagID);
		if (tagItemList == null) {
			// The empty list is stored before parsing, so the tag stays in the cache even when the
			// page parses to null and the method returns early.
			tagItemList = newTagItemList(detailType);
			cache.put(tagID, tagItemList);
		}
		Type type = getListType(detailType);
		Gson gson = new Gson();
		// Gson fills a whole TagItemList from the JSON using the captured generic type, so the
		// JSON must carry pageIndex, isPageLast and itemList under those names.
		TagItemList<? extends CommonInfo> tempAppList = gson.fromJson(
				jsonObject, type);
		if (tempAppList == null) {
			return;
		}
		int size = tempAppList.itemList.size();
		if (size > 0) {
			// Example: a page with pageIndex 0 and 12 items gives stored pageIndex 1 and 12 items,
			// not last; a following page with pageIndex 1 and 5 items gives pageIndex 2, 17 items
			// and marks it last. An empty page leaves pageIndex unchanged.
			tagItemList.pageIndex = tempAppList.pageIndex + 1;
			tagItemList.addAll(tempAppList);
		}
		// is it the last page?
		if (size < MAX_PAGE_SIZE) {
			// Nothing here sets the flag back to false, so once a short page arrives the tag stays
			// finished until it is evicted or the instance is reset.
			tagItemList.isPageLast = true;
		}
	}
	    /**
	     * Only forwards to addItemInfoCache with the arguments reordered.
	     */
	    public void initCache(int detailType, String detailID,JsonObject jsonObject)
		{
			addItemInfoCache(detailID, jsonObject, detailType);
			
			
		}
	/**
	 * Returns an empty list, never null, when the cache or the tag is missing. Each cast assumes
	 * the cached list was filled for the same detailType, which addItemInfoCache ensures by
	 * choosing the parse type from that value.
	 */
	public List<MusicInfo> getAppInfoList(String tagID, int detailType) {
		LruCache<String, TagItemList<? extends CommonInfo>> cache = getListCache(detailType);
		List<MusicInfo> list = new ArrayList<MusicInfo>();
		if (cache != null) {
			TagItemList<? extends CommonInfo> sublist = cache.get(tagID);
			if (sublist != null) {
				List<? extends CommonInfo> detailobjectlist = sublist.itemList;
				// Kinds 6 and 7 are both stored as AppInfo and are exported stamped with
				// detailType 6.
				if (detailType == 6
						|| detailType == 7) {
				
					for (int i = 0; i < detailobjectlist.size(); i++) {
						MusicInfo detailobjectdefined = new MusicInfo();
						AppInfo detailoobject = (AppInfo) detailobjectlist
								.get(i);
						detailobjectdefined.itemID = detailoobject.itemID;
						detailobjectdefined.iconUrl = detailoobject.iconUrl;
						detailobjectdefined.name = detailoobject.name;
						detailobjectdefined.detailType = 6;
						list.add(detailobjectdefined);
					}
				}else if (detailType == 2){						
					for (int i = 0; i < detailobjectlist.size(); i++) {
						MusicInfo detailobjectdefined = new MusicInfo();
						MusicInfo detailoobject = (MusicInfo) detailobjectlist
								.get(i);
						detailobjectdefined.itemID = detailoobject.itemID;
						detailobjectdefined.iconUrl = detailoobject.iconUrl;
						detailobjectdefined.name = detailoobject.name;
						detailobjectdefined.detailType = 2;
						list.add(detailobjectdefined);

					}
				
				} else if (detailType == 1) {
					for (int i = 0; i < detailobjectlist.size(); i++) {
						MusicInfo detailobjectdefined = new MusicInfo();
						PictureInfo detailoobject = (PictureInfo) detailobjectlist
								.get(i);
						detailobjectdefined.itemID = detailoobject.itemID;
						detailobjectdefined.iconUrl = detailoobject.iconUrl;
						detailobjectdefined.detailType = 1;
						detailobjectdefined.name = detailoobject.name;
						list.add(detailobjectdefined);
					}
				} else if (detailType == 3) {					
					for (int i = 0; i < detailobjectlist.size(); i++) {
						MusicInfo detailobjectdefined = new MusicInfo();
						VideoInfo detailoobject = (VideoInfo) detailobjectlist
								.get(i);
						detailobjectdefined.itemID = detailoobject.itemID;
						detailobjectdefined.iconUrl = detailoobject.iconUrl;
						detailobjectdefined.name = detailoobject.name;
						detailobjectdefined.detailType = 3;
						list.add(detailobjectdefined);
					}
				
				} else if (detailType == 11) {
					for (int i = 0; i < detailobjectlist.size(); i++) {
						MusicInfo detailobjectdefined = new MusicInfo();
						EBookInfo detailoobject = (EBookInfo) detailobjectlist
								.get(i);
						detailobjectdefined.itemID = detailoobject.itemID;
						detailobjectdefined.iconUrl = detailoobject.iconUrl;
						detailobjectdefined.name = detailoobject.name;
						detailobjectdefined.detailType = 11;
						list.add(detailobjectdefined);
					}
				}

				return list;
			}
		}
		return list;
	}
	
	/**
	 * Unlike getAppInfoList this returns null when the tag is not cached, and the copies keep the
	 * default detailType.
	 */
	public List<MusicInfo> getMusicInfoList(String tagID) {
		LruCache<String, TagItemList<? extends CommonInfo>> cache = getListCache(2);
		List<MusicInfo> list = new ArrayList<MusicInfo>();
		if (cache != null) {
			TagItemList<? extends CommonInfo> sublist = cache.get(tagID);
			if (sublist != null) {
				List<MusicInfo> detailobjectlist = (List<MusicInfo>) sublist.itemList;
				for (int i = 0; i < detailobjectlist.size(); i++) {
					MusicInfo detailobjectdefined = new MusicInfo();
					MusicInfo detailoobject = detailobjectlist.get(i);
					detailobjectdefined.itemID = detailoobject.itemID;
					detailobjectdefined.iconUrl = detailoobject.iconUrl;
					detailobjectdefined.name = detailoobject.name;
					list.add(detailobjectdefined);
				}
				return list;
			}
		}
		return null;
	}
	
	public List<MusicInfo> getPictureInfoList(String tagID) {
		LruCache<String, TagItemList<? extends CommonInfo>> cache = getListCache(1);
		List<MusicInfo> list = new ArrayList<MusicInfo>();
		if (cache != null) {
			TagItemList<? extends CommonInfo> sublist = cache.get(tagID);
			if (sublist != null) {
				List<PictureInfo> detailobjectlist = (List<PictureInfo>) sublist.itemList;
				for (int i = 0; i < detailobjectlist.size(); i++) {
					MusicInfo detailobjectdefined = new MusicInfo();
					PictureInfo detailoobject = detailobjectlist.get(i);
					detailobjectdefined.itemID = detailoobject.itemID;
					detailobjectdefined.iconUrl = detailoobject.iconUrl;
					detailobjectdefined.name = detailoobject.name;
					list.add(detailobjectdefined);
				}
				return list;
			}
		}
		return null;
	}
	
	public List<MusicInfo> getVideoInfoList(String tagID) {
		LruCache<String, TagItemList<? extends CommonInfo>> cache = getListCache(3);
		List<MusicInfo> list = new ArrayList<MusicInfo>();
		if (cache != null) {
			TagItemList<? extends CommonInfo> sublist = cache.get(tagID);
			if (sublist != null) {
				List<VideoInfo> detailobjectlist = (List<VideoInfo>) sublist.itemList;
				for (int i = 0; i < detailobjectlist.size(); i++) {
					MusicInfo detailobjectdefined = new MusicInfo();
					VideoInfo detailoobject = detailobjectlist.get(i);
					detailobjectdefined.itemID = detailoobject.itemID;
					detailobjectdefined.iconUrl = detailoobject.iconUrl;
					detailobjectdefined.name = detailoobject.name;
					list.add(detailobjectdefined);
				}
				return list;
			}
		}
		return null;
	}

	/**
	 * Returns 0 for a tag that was never cached or has been evicted, so the caller starts again
	 * from the first page.
	 */
	public int getPageIndex(int detailType, String tagID) {
		int pageIndex = 0;
		LruCache<String, TagItemList<? extends CommonInfo>> cache = getListCache(detailType);
		if (cache != null) {
			TagItemList<? extends CommonInfo> sublist = cache.get(tagID);
			if (sublist != null) {
				pageIndex = sublist.pageIndex;
			}
		}
		return pageIndex;
	}

	/**
	 * Returns false for an uncached tag, so callers keep loading rather than treating it as
	 * complete.
	 */
	public boolean isPageLast(int detailType, String tagID) {
		boolean mIsPageLast = false;
		LruCache<String, TagItemList<? extends CommonInfo>> cache = getListCache(detailType);
		if (cache != null) {
			TagItemList<? extends CommonInfo> sublist = cache.get(tagID);
			if (sublist != null) {
				mIsPageLast = sublist.isPageLast;
			}
		}
		return mIsPageLast;
	}

	public static int getPageSize() {
		return MAX_PAGE_SIZE;
	}

	/**
	 * Kinds 0, 6 and 7 share the app cache; any other value yields null, which turns adds into
	 * no-ops and reads into their defaults.
	 */
	private LruCache<String, TagItemList<? extends CommonInfo>> getListCache(
			int detailType) {
		LruCache<String, TagItemList<? extends CommonInfo>> cache = null;
		switch (detailType) {
		case 0:
		case 6:
		case 7:
			cache = mAppListCache;
			break;
		case 2:
			cache = mMusicListCache;
			break;
		case 1:
			cache = mPictureListCache;
			break;
		case 3:
			cache = mVideoListCache;
			break;
		}

		return cache;
	}

	private TagItemList<? extends CommonInfo> newTagItemList(int detailType) {
		TagItemList<? extends CommonInfo> list = null;
		switch (detailType) {
		case 6:
		case 7:
			list = new TagItemList<AppInfo>();
			break;
		case 2:
			list = new TagItemList<MusicInfo>();

			break;
		case 1:
			list = new TagItemList<PictureInfo>();
			break;
		case 3:
			list = new TagItemList<VideoInfo>();
			break;
		}
		return list;
	}

	/**
	 * The anonymous TypeToken subclass keeps the generic element type at runtime; without it Gson
	 * would not know which item class to build inside itemList.
	 */
	private Type getListType(int detailType) {
		Type type = null;
		switch (detailType) {
		case 6:
		case 7:
			type = new TypeToken<TagItemList<AppInfo>>() {
			}.getType();
			break;
		case 2:
			type = new TypeToken<TagItemList<MusicInfo>>() {
			}.getType();
			break;
		case 1:
			type = new TypeToken<TagItemList<PictureInfo>>() {
			}.getType();
			break;
		case 3:
			type = new TypeToken<TagItemList<VideoInfo>>() {
			}.getType();
			break;
		}
		return type;
	}

	/**
	 * Inner class holding, per tag, the next page number to request, the end flag and all items
	 * received so far.
	 */
	public class TagItemList<TInfo> {
		public int pageIndex;
		public boolean isPageLast;
		public List<TInfo> itemList = new ArrayList<TInfo>();

		/**
		 * The cast is unchecked, so a list of another element type would be accepted here and fail
		 * only when an item is later read as TInfo.
		 */
		public void addAll(TagItemList<? extends CommonInfo> tagItemList) {
			if (tagItemList != null && tagItemList.itemList != null) {
				itemList.addAll((List<TInfo>) tagItemList.itemList);
			}
		}
	}
}
