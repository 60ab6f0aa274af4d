/*
 * Holds one SoftPageCache per tab, Featured, Hot and New, and keeps the download counts in their
 * cached item lists current. Tabs are found by position or by title. getInstance builds the
 * instance lazily, and resetInstance drops it so the next call builds fresh caches.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.palmplay.model.CommonInfo;

import java.util.ArrayList;
import java.util.List;

public class PalmPlayOnlineTabCache  {
	private  static PalmPlayOnlineTabCache mInstance;
	private static final String[] TitleName = { "Featured", "Hot", "New" };
	private static final String[] RandId = { "112", "102", "103"};
	
	private List<PageCache<?>> mPageCaches = new ArrayList<PageCache<?>>();
	
	public static PalmPlayOnlineTabCache getInstance() {
		if (mInstance == null) {
			synchronized (PalmPlayOnlineTabCache.class) {
				if (mInstance == null) {
					mInstance = new PalmPlayOnlineTabCache();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Instances already handed out keep working but are no longer the shared one.
	 */
	public static void resetInstance() {
		mInstance = null;
	}
	
	public PalmPlayOnlineTabCache() {
		for (int i = 0; i < TitleName.length; i++) {
			//新建一个内存缓存，使用不同的key + rankid 读取本地缓存的文件
			SoftPageCache softPageCache = new SoftPageCache(6, TitleName[i], RandId[i]);
			mPageCaches.add(softPageCache);
		}
	}
	
	public PageCache<?> getPageCache(int index) {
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
	
	public void incDownloadCount(String itemID) {
		for (PageCache<?> pageCache: mPageCaches) {
			// The unchecked cast assumes each page's items are CommonInfo objects.
			List<CommonInfo> appList = (List<CommonInfo>) pageCache.getInfoList();
			for (CommonInfo info: appList) {
				// itemID must not be null, or equals throws. Only the first match in each page is
				// updated, but the same item in several tabs is updated once per tab.
				if (info.itemID != null && itemID.equals(info.itemID) ) {
					info.incDownloadCount();
					break;
				}
			}
		}
	}
	
	public void updateDownloadCount(String itemID, String downloadCount) {
		for (PageCache<?> pageCache: mPageCaches) {
			List<CommonInfo> appList = (List<CommonInfo>) pageCache.getInfoList();
			for (CommonInfo info: appList) {
				if (info.itemID != null && itemID.equals(info.itemID) ) {
					// The count is stored as given, as a string.
					info.downloadCount = downloadCount;
					break;
				}
			}
		}
	}

}
