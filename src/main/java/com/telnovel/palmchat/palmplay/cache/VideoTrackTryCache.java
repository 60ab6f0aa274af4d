/*
 * Two separate LRU maps keep a track URL string per video ID, one for the MD variant and one for
 * the HK variant, and all access goes through a lazily created shared instance.
 */
package com.telnovel.palmchat.palmplay.cache;

import android.support.v4.util.LruCache;

/**
 * Caches track URLs per item ID.
 */
public class VideoTrackTryCache {

	/**
	 * Applies to each map on its own: storing an eleventh distinct ID evicts that map's least
	 * recently used entry.
	 */
	private static final int CACHE_SIZE = 10;
	private static VideoTrackTryCache mInstance;

	private VideoTrackTryCache() {
		mMDTrackUrl = new LruCache<String, String>(CACHE_SIZE);
		mHKTrackUrl = new LruCache<String, String>(CACHE_SIZE);
	}

	public static VideoTrackTryCache getInstance() {
		if (mInstance == null) {
			synchronized (VideoTrackTryCache.class) {
				if (mInstance == null) {
					mInstance = new VideoTrackTryCache();
				}
			}
		}
		return mInstance;
	}

	private LruCache<String, String> mMDTrackUrl;
	private LruCache<String, String> mHKTrackUrl;

	/**
	 * A null ID or URL is ignored, since LruCache rejects null keys and values.
	 */
	public void putMDTrackUrl(String videoID, String trackTryUrl) {
		if (videoID == null || trackTryUrl == null) {
			return;
		}
		mMDTrackUrl.put(videoID, trackTryUrl);
	}

	/**
	 * Returns null for a null ID, and also when the entry is absent or has been evicted.
	 */
	public String getMDTrackUrl(String videoID) {
		if (videoID == null) {
			return null;
		}
		return mMDTrackUrl.get(videoID);
	}

	public void putHKTrackUrl(String videoID, String trackTryUrl) {
		if (videoID == null || trackTryUrl == null) {
			return;
		}
		mHKTrackUrl.put(videoID, trackTryUrl);
	}

	public String getHKTrackUrl(String videoID) {
		if (videoID == null) {
			return null;
		}
		return mHKTrackUrl.get(videoID);
	}
}
