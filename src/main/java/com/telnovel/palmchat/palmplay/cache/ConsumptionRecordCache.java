/*
 * Keeps a persistent set of consumed item IDs in one process-wide instance. The constructor makes
 * sure the product directory and cache file exist, then reads the file's JSON string array into an
 * in-memory map. addConsumptionRecord writes the whole set back only when a new ID arrives, while
 * lookups read only the map. createCacheFile runs before every load and save, so a deleted file or
 * directory is recreated first.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ConsumptionRecordCache implements LocalCache {
	
	private static final String PRODUCT_DIR = FilePathManager.getPalmpalyLocalDir() + File.separator + "Product";
	private static final String FILE_NAME = PRODUCT_DIR + File.separator + ".ProductConsumptionRecord.cache";
	
	/**
	 * Used as a set: each ID maps to itself, so containsKey answers lookups and values() gives the
	 * list to write.
	 */
	private HashMap<String, String> mConsumptionItemIDMap;

	private static volatile ConsumptionRecordCache mInstance;
	
	private ConsumptionRecordCache() {
		createCacheFile();
		mConsumptionItemIDMap = new HashMap<>();
		loadFromCache();
	}
	
	private void createCacheFile() {
		try {
			File file = new File(PRODUCT_DIR);

			if (!file.exists()) {
				file.mkdirs();
			}

			File cachefile = new File(getFileName());
			if (!cachefile.exists()) {
				cachefile.createNewFile();
			}
		} catch (FileNotFoundException e) {
			PalmchatLogUtils.println(e.toString());
		} catch (IOException e) {
			PalmchatLogUtils.println(e.toString());
		} catch (Exception e) {
			PalmchatLogUtils.println(e.toString());
		}
	}
	
	/**
	 * Double-checked locking; mInstance is volatile, so a thread that sees it non-null also sees a
	 * fully constructed instance.
	 */
	public static ConsumptionRecordCache getInstance() {
		if (mInstance == null) {
			synchronized (ConsumptionRecordCache.class) {
				if (mInstance == null) {
					mInstance = new ConsumptionRecordCache();
				}
			}
		}
		return mInstance;
	}
	
	public boolean qureConsumptionRecordByItemID(String itemID) {
		boolean ret = false;
		if (itemID != null) {
			ret = mConsumptionItemIDMap.containsKey(itemID);
		}
		return ret;
	}
	
	/**
	 * Null IDs and IDs already recorded are ignored, so the file is rewritten once for each new
	 * ID.
	 */
	public void addConsumptionRecord(String itemID) {
		if (itemID != null) {
			if (!mConsumptionItemIDMap.containsKey(itemID)) {
				mConsumptionItemIDMap.put(itemID, itemID);
				saveToCacheFile();
			}
		}
	}
	
	@Override
	public String getFileName() {
		return FILE_NAME;
	}

	@Override
	public void saveToCache(String jsonBuffer) {
		createCacheFile();
		String fileName = getFileName();
		FilePathManager.jsonToFilePath(jsonBuffer, fileName);
	}

	@Override
	public void loadFromCache() {
		createCacheFile();
		String fileName = getFileName();
		try {
			// If reading, the cast to an array or the Gson conversion throws, the exception is
			// logged and the map keeps whatever it held before.
			JsonArray jsonObject = (JsonArray)FilePathManager.filePathToJson(fileName);
			if (jsonObject != null) {
				Gson gson = new Gson();
				Type type = new TypeToken<List<String>>(){}.getType();
				ArrayList<String> consumptionList = (ArrayList<String>) gson.fromJson(jsonObject, type);
				if (consumptionList != null && consumptionList.size() > 0) {
					for (int i = 0; i < consumptionList.size(); i++) {
						mConsumptionItemIDMap.put(consumptionList.get(i), consumptionList.get(i));
					}
				}
			}
		} catch (Exception e) {
			PalmchatLogUtils.println(e.toString());
		} 
	}

	public void saveToCacheFile() {
		createCacheFile();
		Collection<String> collectionConsumption = mConsumptionItemIDMap.values();
		// An empty set is never written, so the file keeps its previous content; otherwise IDs
		// {"a","b"} become ["a","b"] in HashMap order.
		if (collectionConsumption != null && collectionConsumption.size() > 0) {
			ArrayList<String> consumptionItemIDList = new ArrayList<>();
			consumptionItemIDList.addAll(collectionConsumption);
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<List<String>>(){}.getType();
				String buffer = gson.toJson(consumptionItemIDList, type);
				saveToCache(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}

}
