/*
 * Keeps tag lists for five content pages, App, Games, Video, Music and Wallpaper, parsed from one
 * JSON object and mirrored to a file. The constructor makes an empty list per page before loading
 * the file, since initCache writes into them by index. initCache replaces a page's tags only when
 * its key parses to a list, then saves the whole object. getTagList flattens the pages into one
 * list for display.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.fennolix.gphone.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TagHintPageCache implements LocalCache {
	
	private static final String FILE_NAME = "TagPageCache";
	private static TagHintPageCache mInstance;
	
	/**
	 * Index i of PAGE_TITLES, PAGE_KEYS and PAGE_TYPES describes the same page.
	 */
	private static final int[] PAGE_TITLES = {R.string.text_app, R.string.text_games, R.string.text_video, R.string.text_music, R.string.text_wallpaper};
	private static final String[] PAGE_KEYS = {"appTagList", "gameTagList", "videoTagList", "musicTagList", "pictureTagList"};
	/**
	 * Page type codes; getPageType uses 6 as the fallback for unknown indexes.
	 */
	private static final int[] PAGE_TYPES = {6, 7,
				3, 2,
				1};
	/**
	 * One list per page, made in the constructor, so every page index has a non-null list.
	 */
	private List<List<TagInfo>> mTagList = new ArrayList<List<TagHintPageCache.TagInfo>>();
	
	public static class TagInfo {
		/** tag名 */
		public String name;
		/** tag ID */
		public String tagID;
		public int detailType;
		/** 0（正常）  1000（添加） */
		public int flag;
		
	}
	
	public static TagHintPageCache getInstance() {
		if( mInstance == null ) {
			synchronized ( TagHintPageCache.class) {
				if( mInstance == null ) {
					mInstance = new TagHintPageCache();
				}
			}
		}
		return mInstance;
	}
	
	private TagHintPageCache() {
		for (int i=0; i< PAGE_TITLES.length; i++) {
			List<TagInfo> list = new ArrayList<TagInfo>();
			mTagList.add(list);
		}
		// The tags saved by the last initCache are shown until a new reply arrives.
		loadFromCache();
	}
	
	public void initCache(JsonObject obj) {
		if( obj != null ) {
			Gson gson = new Gson();
			
			for (int i = 0; i < PAGE_KEYS.length; i++) {
				// A missing key gives null here, so Gson returns null and that page keeps its old
				// tags.
				JsonElement element = obj.get(PAGE_KEYS[i]);
				Type type = new TypeToken<List<TagInfo>>(){}.getType();
				List<TagInfo> list = gson.fromJson(element, type);
				
				if( list != null && mTagList.get(i) != null) {
					mTagList.get(i).clear();
					mTagList.get(i).addAll(list);
				}
			}
			
			// Loading also runs through initCache, so each load writes the same file again.
			saveToCache(obj.toString());
		}
	}
	
	public String getTitleName(int index) {
		return (index >= PAGE_TITLES.length) ? null : PalmchatApp.getApplication().getString(PAGE_TITLES[index]);
	}
	
	public int getTitleSize() {
		return PAGE_TITLES.length;
	}
	
	public static int getPageType(int index) {
		// Indexes past the end fall back to 6, the App page's type.
		return index >= PAGE_TYPES.length ? 6 : PAGE_TYPES[index];
	}
	
	public boolean initChecked() {
		// True only when the App page has at least one tag; other pages are not checked.
		return ( mTagList.size() > 0 && mTagList.get(0).size() > 0);
	}
	
	public List<TagInfo> getTagInfoList(int pageIndex) {
		// A negative index throws instead of returning null.
		return pageIndex > mTagList.size()-1 ? null : mTagList.get(pageIndex);
	}
	
	/** 每个有标签的页面先加一条添加标记，再加最多4个标签 */
	public List<TagInfo> getTagList() {
		List<TagInfo> tagInfos = new ArrayList<TagHintPageCache.TagInfo>();
		
		int size = TagHintPageCache.getInstance().getTitleSize();
		for (int i=0; i<size; i++) {
			// Goes through the shared instance, not this object.
			List<TagInfo> tempList = TagHintPageCache.getInstance().getTagInfoList(i);
			
			if(tempList != null && tempList.size() > 0) {
				TagInfo tagInfo = new TagInfo();
				tagInfo.detailType = PAGE_TYPES[i];
				tagInfo.flag = 1000;
				tagInfos.add(tagInfo);
				for (int j = 0; j < tempList.size(); j++) {
					// Example: a page with 6 tags adds one marker and its first 4 tags, 5 entries
					// in all; pages without tags add nothing.
					if(j ==4){
						break;
					}
					TagInfo info = new TagInfo();
					info.name = tempList.get(j).name;
					info.tagID = tempList.get(j).tagID;
					info.detailType = PAGE_TYPES[i];
					tagInfos.add(info);
				}
			}
		}
		return tagInfos;
	}

	@Override
	public void saveToCache(String jsonBuffer) {
		String fileName = getFileName();
		
		if(	fileName != null ) {
			FilePathManager.jsonToFile(jsonBuffer, fileName);
		}
	}

	@Override
	public void loadFromCache() {
		String fileName = getFileName();
		
		if(	fileName != null ) {
			// A missing or unreadable file leaves the empty lists in place.
			JsonObject jsonObject = (JsonObject) FilePathManager.fileToJson(fileName);
			if(jsonObject != null) {
				initCache(jsonObject);
			}
		}
	}

	@Override
	public String getFileName() {
		return FILE_NAME;
	}

}
