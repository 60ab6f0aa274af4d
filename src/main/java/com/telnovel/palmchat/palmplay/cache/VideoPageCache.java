/*
 * Page cache for video items: it names its storage by appending the rank ID to a fixed prefix, so
 * each rank ID gets its own name, and tells the base class to parse pages as a list of VideoInfo.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.palmplay.model.VideoInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class VideoPageCache extends PageCache<VideoInfo> {

	private static final String FILE_NAME = "VIDEO_PAGE_CACHE";

	public VideoPageCache(int listType, String name, String randId) {
		super(listType, name, randId);
	}

	@Override
	public String getFileName() {
		return FILE_NAME + getRankId();
	}

	@Override
	public Type getPageListType() {
		Type type = new TypeToken<List<VideoInfo>>() {
		}.getType();
		return type;
	}

}
