/*
 * A page cache for music lists whose file name is a fixed prefix plus the rank ID and whose page
 * lists deserialise as a List of MusicInfo.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.palmplay.model.MusicInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class MusicPageCache extends PageCache<MusicInfo> {

	private static final String FILE_NAME = "MUSIC_PAGE_CACHE";
	public MusicPageCache(int listType, String name, String randId) {
		super(listType, name, randId);
	}

	@Override
	public String getFileName() {
		return FILE_NAME +  getRankId();
	}
	
	@Override
	public Type getPageListType() {
		Type type = new TypeToken<List<MusicInfo>>(){}.getType();
		return type;
	}
}
