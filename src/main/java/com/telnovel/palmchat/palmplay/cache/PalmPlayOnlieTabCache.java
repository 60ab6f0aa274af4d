/*
 * Holds one SoftPageCache per tab, Featured, Hot and New, each with a rank id. Tabs are found by
 * position or by title, and the title also maps to its rank id. getInstance builds the instance
 * lazily, though the constructor is also public.
 */
package com.telnovel.palmchat.palmplay.cache;

import java.util.ArrayList;
import java.util.List;

public class PalmPlayOnlieTabCache  {
	private  static PalmPlayOnlieTabCache mInstance;
	/**
	 * TitleName, RandId and mPageCaches line up by index, so entry i of each describes one tab.
	 */
	private static final String[] TitleName = { "Featured", "Hot", "New" };
	private static final String[] RandId = { "112", "102", "103"};
	
	private List<PageCache<?>> mPageCaches = new ArrayList<PageCache<?>>();
	
	public static PalmPlayOnlieTabCache getInstance() {
		if (mInstance == null) {
			synchronized (PalmPlayOnlieTabCache.class) {
				if (mInstance == null) {
					mInstance = new PalmPlayOnlieTabCache();
				}
			}
		}
		return mInstance;
	}
	
	public PalmPlayOnlieTabCache() {
		for (int i = 0; i < TitleName.length; i++) {
			//新建一个内存缓存，使用不同的key + rankid 读取本地缓存的文件
			SoftPageCache softPageCache = new SoftPageCache(6, TitleName[i], RandId[i]);
			mPageCaches.add(softPageCache);
		}
	}
	
	public PageCache<?> getPageCache(int index) {
		// Indexes at or above the tab count give null; a negative index throws from the list.
		return index < TitleName.length ?  mPageCaches.get(index) : null;
	}
	
	public PageCache<?> getPageCache(String titleName) {
		if(titleName != null) {
			for (int i=0; i<TitleName.length; i++) {
				if( TitleName[i].equals(titleName) ) {
					return mPageCaches.get(i);
				}
			}
		}
		
		return null;
	}
	
	
	
	public String getTileName(int index) {
		return TitleName[index];
	}
	
	/**
	 * Returns null for a null or unknown title.
	 */
	public String getRandID(String titleName) {
		if(titleName != null) {
			for (int i=0; i<TitleName.length; i++) {
				if( TitleName[i].equals(titleName) ) {
					return RandId[i];
				}
			}
		}
		return null;
	}

}
