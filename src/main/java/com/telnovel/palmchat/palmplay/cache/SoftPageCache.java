/*
 * Caches app items for one page and gives the base PageCache the file name and Gson list type it
 * needs.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.palmplay.model.AppInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 应用页面缓存类
 *
 */
public class SoftPageCache extends PageCache<AppInfo> {

	private String FILE_NAME = "";
	
	public SoftPageCache(int listType, String name, String rankId) {
		super(listType, name, rankId);
		// The page name becomes the file prefix, so name "Featured" with rank id "112" gives
		// "Featured112".
		FILE_NAME = name;
	}

	@Override
	public String getFileName() {
		return FILE_NAME + getRankId();
	}

	@Override
	public Type getPageListType() {
		Type type = new TypeToken<List<AppInfo>>() {}.getType();
		return type;
	}

}
