/*
 * Caches picture items for one page and lays them out three per row. Callers use the row and
 * column to find one picture and use the row count to size a list view.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.palmplay.model.PictureInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 图片页面缓存类
 */
public class PicturePageCache extends PageCache<PictureInfo> {

	/**
	 * The rank id is appended, so each ranked page gets its own file.
	 */
	private static final String FILE_NAME = "PICTURE_PAGE_CACHE";
	// 每行图片数量为3
	public PicturePageCache(int listType, String name, String randId) {
		super(listType, name, randId);
	}
	
	public PictureInfo getPictureInfo(int mainId, int subId) {
		// Example: row 2, column 1 maps to 3 * 2 + 1 = 7.
		int index = 3 * mainId + subId;
		return getInfo(index);
	}
	
	public int getPictureInfoCount() {
		//每行3张图片，按行数向上取整
		int count = (this.getInfoListSize() + 2) / 3;
		return count;
	}

	@Override
	public String getFileName() {
		return FILE_NAME + getRankId();
	}

	@Override
	public Type getPageListType() {
		Type type = new TypeToken<List<PictureInfo>>() {}.getType();
		return type;
	}
	
	public int getIndex(int mainId, int subId) {
		return 3 * mainId + subId;
	}
}
