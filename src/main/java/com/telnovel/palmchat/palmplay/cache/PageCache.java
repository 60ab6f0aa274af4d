/*
 * Base for a paged list cache keyed by list type, name and rank id. Subclasses supply the item
 * list type for Gson and the file name. initCache merges network pages and the page reloaded by
 * loadFromCache into an item list and an ad list, tracking the next page index and whether the
 * last page is reached. Only the first page's JSON is written to disk, and items of downloadable
 * types go to DownloadStatusManager before they are stored.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.model.AdInfo;
import com.telnovel.palmchat.palmplay.utils.BooleanSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class PageCache<TInfo> implements LocalCache {
	/**
	 * Expected items per page; initCache treats any page whose count differs from this as the last
	 * one.
	 */
	private final static int PAGE_SIZE = 12;
	private String mPackInfo;
	private boolean mIsPack;
	private boolean mIsPageLast = false;
	private int mPageIndex;
	private int mListType;
	protected String mName;
	protected String mRankId;
	private List<AdInfo> mAdList;
	private List<TInfo> mInfoList;

	/**
	 * A null name or rankId returns before any field is set and leaves both lists null, so the
	 * methods that use the lists need both to be non-null.
	 */
	public PageCache(int listType, String name, String rankId) {
		if (name == null || rankId == null) {
			return;
		}
		mListType = listType;
		mName = name;
		mRankId = rankId;
		mAdList = new ArrayList<>();
		mInfoList = new ArrayList<>();
	}

	public abstract Type getPageListType();

	public void resetData() {
		mIsPageLast = false;
		mPageIndex = 0;
		mAdList.clear();
		mInfoList.clear();
	}

	public int getListType() {
		return mListType;
	}

	public void setListType(int listType) {
		this.mListType = listType;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getRankId() {
		return mRankId;
	}

	public void setRankId(String rankId) {
		this.mRankId = rankId;
	}

	public List<AdInfo> getAdList() {
		return mAdList;
	}

	public int getAdCount() {
		return mAdList.size();
	}
	
	/**
	 * Replaces rather than appends: a null element or empty array leaves the ad list empty.
	 */
	public void initAdList(JsonElement jsonElement) {
		mAdList.clear();
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Boolean.class, new BooleanSerializer());
		Gson gson = gsonBuilder.create();
		if (jsonElement != null) {
			Type type = new TypeToken<List<AdInfo>>() {
			}.getType();
			List<AdInfo> adInfoList = gson.fromJson(jsonElement, type);
			if (null != adInfoList && adInfoList.size() > 0) {
				mAdList.addAll(adInfoList);
			}
		}
	}

	public void initCache(JsonObject json) {
		if (json != null) {
			Gson gson = new Gson();
			int pageIndex = 0;
			if (json.has("pageIndex")) {
				pageIndex = gson.fromJson(json.get("pageIndex"), Integer.class);
			}
			// A missing or non-positive pageIndex starts a fresh listing, so the last-page flag is
			// cleared.
			if (pageIndex <= 0) {
				setPageLast(false);
			}
			if (json.has("pageSum")) {
				int pageSum = gson.fromJson(json.get("pageSum"), Integer.class);
				if (pageIndex >= pageSum) {
					setPageLast(true);
				}
			}
			// Drops a page older than the ones already merged: after pages 0 and 1 the index is 2,
			// so a late response with pageIndex 1 is ignored. Page 0 always passes and restarts
			// the list.
			if (pageIndex > 0 && getPageIndex() > pageIndex) {
				return;
			}
			setPageIndex(pageIndex);
			JsonElement adObj = json.get("adList");
			if (adObj != null) {				
				initAdList(adObj);
			}
			JsonElement itemlistObj = json.get("itemList");
			// A missing itemList gives null, which leaves the items alone and keeps the index and
			// flag set above.
			List<TInfo> infoList = gson.fromJson(itemlistObj, getPageListType());
			if (null != infoList) {
				if (infoList.size() > 0) {
					// Only the first page is persisted, so loadFromCache restores just that page.
					if (pageIndex <= 0) {
						saveToCache(json.toString());
						mInfoList.clear();
					}
					updateDownloadStatus(infoList);
					mInfoList.addAll(infoList);
					// Trace: pageIndex 0 with 12 items stores 12, sets index 1 and keeps paging.
					// Then pageIndex 1 with 5 items makes 17, sets index 2 and marks the last
					// page.
					pageIndex++;
					setPageIndex(pageIndex);
					if (infoList.size() < PAGE_SIZE) {
						setPageLast(true);
					}else if (infoList.size() > PAGE_SIZE) {
						setPageLast(true);
					}
				} else {
					// An empty first page empties the list; an empty later page only ends paging.
					if (pageIndex <= 0) {
						mInfoList.clear();
					}
					setPageLast(true);
				}				
			}
		}
	}

	public void updateDownloadStatus(List<TInfo> infoList) {
		// Only these eight types are registered; lists of other types, such as feature,
		// collection, pack and file, are not.
		if (mListType == PalmPlayDetailType.TYPE_APP || mListType == PalmPlayDetailType.TYPE_GAME
				|| mListType == PalmPlayDetailType.TYPE_SOFT || mListType == PalmPlayDetailType.TYPE_MUSIC
				|| mListType == PalmPlayDetailType.TYPE_PICTURE || mListType == PalmPlayDetailType.TYPE_VIDEO
				|| mListType == PalmPlayDetailType.TYPE_MULTI|| mListType == PalmPlayDetailType.TYPE_BOOK) {
			DownloadStatusManager.getInstance().registerInfoInstance((List) infoList);
		}
	}

	public List<TInfo> getInfoList() {
		return mInfoList;
	}

	public int getInfoListSize() {
		return mInfoList.size();
	}

	public TInfo getInfo(int index) {
		// Returns null past the end; a negative index is not checked and reaches List.get, which
		// throws.
		if (index >= mInfoList.size()) {
			return null;
		}
		return mInfoList.get(index);
	}
	
	public void addInfo(TInfo info){
		mInfoList.add(info);
	}
	
	public void addInfoAll(List<TInfo> infoList){
		mInfoList.addAll(infoList);
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	public void setPageIndex(int pageIdex) {
		mPageIndex = pageIdex;
	}

	public void setPageLast(boolean isPageLast) {
		mIsPageLast = isPageLast;
	}

	public boolean isPageLast() {
		return mIsPageLast;
	}

	public static int getPageSize() {
		return PAGE_SIZE;
	}

	@Override
	public void saveToCache(String jsonToSave) {
		String fileName = getFileName();
		if (fileName != null) {
			FilePathManager.jsonToFile(jsonToSave, fileName);
		}
	}

	@Override
	public void loadFromCache() {
		String fileName = getFileName();
		if (fileName != null) {
			JsonObject json = (JsonObject) FilePathManager.fileToJson(fileName);
			if (json != null) {
				initCache(json);
			}
		}
	}

	public String getmPackInfo() {
		return mPackInfo;
	}

	public void setmPackInfo(String mPackInfo) {
		this.mPackInfo = mPackInfo;
	}

	public boolean ismIsPack() {
		return mIsPack;
	}

	public void setmIsPack(boolean mIsPack) {
		this.mIsPack = mIsPack;
	}

	
}
