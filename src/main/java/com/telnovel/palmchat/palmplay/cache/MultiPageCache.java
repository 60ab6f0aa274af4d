/*
 * A page cache for mixed-content lists whose page lists deserialise as a List of MultiInfo;
 * getFileName returns null, naming no cache file.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.palmplay.model.MultiInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class MultiPageCache extends PageCache<MultiInfo> {

	public MultiPageCache(int listType, String name, String randId) {
		super(listType, name, randId);
	}

	@Override
	public String getFileName() {
		return null;
	}
	
	@Override
	public Type getPageListType() {
		Type type = new TypeToken<List<MultiInfo>>(){}.getType();
		return type;
	}
}
