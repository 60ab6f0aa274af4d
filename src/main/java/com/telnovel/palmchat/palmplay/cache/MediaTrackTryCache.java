/*
 * Remembers track URLs for the four most recently used item IDs in one process-wide LRU cache;
 * null IDs or URLs are not stored, and a null ID or evicted entry reads as null.
 */
package com.telnovel.palmchat.palmplay.cache;

import android.support.v4.util.LruCache;

public class MediaTrackTryCache {
	static private final int CACHE_SIZE = 4;
	/**
	 * key : itemID
	 * value : url
	 */
	private LruCache<String, String> mTrackUrl;
	/**
	 * Singleton instance
	 */
	private static MediaTrackTryCache mInstance;
	
	private MediaTrackTryCache() {
		mTrackUrl = new LruCache<String, String>(CACHE_SIZE);
	}
	
	public static MediaTrackTryCache getInstance() {
		if (mInstance == null) {
			synchronized (MediaTrackTryCache.class) {
				if (mInstance == null) {
					mInstance = new MediaTrackTryCache();
				}
			}
		}
		return mInstance;
	}
	
	public void putTrackUrl(String itemID, String url) {
		if (itemID != null && url != null) {
			mTrackUrl.put(itemID, url);
		}
	}
	
	public String getTrackUrl(String itemID) {
		return itemID != null ? mTrackUrl.get(itemID) : null;
	}
}
