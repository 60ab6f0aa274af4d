/*
 * Contract for caches that save and load themselves as JSON under a file name they supply.
 */
package com.telnovel.palmchat.palmplay.cache;

public interface LocalCache {
	String getFileName();
	void saveToCache(String jsonBuffer);
	void loadFromCache();
}
