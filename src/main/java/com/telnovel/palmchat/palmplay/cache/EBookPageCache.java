/*
 * A page cache for ebook lists whose file name is a fixed prefix plus the rank ID and whose page
 * lists deserialise as a List of EBookInfo.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.palmplay.model.EBookInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class EBookPageCache extends PageCache<EBookInfo> {

	private static final String FILE_NAME = "BOOK_PAGE_CACHE";
	public EBookPageCache(int listType, String name, String randId) {
		super(listType, name, randId);
	}

	@Override
	public String getFileName() {
		return FILE_NAME +  getRankId();
	}
	
	@Override
	public Type getPageListType() {
		Type type = new TypeToken<List<EBookInfo>>(){}.getType();
		return type;
	}
}
