/*
 * Keeps a paged offline shop listing in memory and mirrors the latest raw JSON page to the file
 * OfflineShopInfoCache through FilePathManager. Each initCache call parses a page with Gson,
 * appends its items to the accumulated list and takes over pageSum and the next page index.
 * loadFromCache replays the stored page through the same path.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.model.OfflineShopInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class OfflineShopInfoCache implements LocalCache {

    private static OfflineShopInfoCache instance = null;
    private final static String FILE_NAME = "OfflineShopInfoCache";
    private boolean mIsPageLast = false;
    private OfflineShopInfo mOfflineShopInfo;
    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    private static byte[] lock = new byte[0];

    private OfflineShopInfoCache() {
        mOfflineShopInfo = new OfflineShopInfo();
        if (mOfflineShopInfo.itemList == null) {
        	mOfflineShopInfo.itemList = new ArrayList<>();
        }

    }

    public static OfflineShopInfoCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OfflineShopInfoCache();
                }
            }
        }
        return instance;
    }

    public void initCache(JsonObject json) {
        if (json != null) {
            Gson gson = new Gson();
            OfflineShopInfo _mOfflineShopInfo = gson.fromJson(json, OfflineShopInfo.class);
            if (_mOfflineShopInfo != null) {

                // Items accumulate across calls and nothing here clears the list, so feeding the
                // same page twice stores its items twice.
                mOfflineShopInfo.itemList.addAll(_mOfflineShopInfo.itemList);

                mOfflineShopInfo.pageSum = _mOfflineShopInfo.pageSum;
                // Stores the index of the next page: a response with pageIndex 2 leaves 3.
                mOfflineShopInfo.pageIndex = _mOfflineShopInfo.pageIndex + 1;
            }
            // Runs even when parsing yields null, and also when reached from loadFromCache, which
            // rewrites the file with what it just read.
            saveToCache(json.toString());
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

    @Override
    public String getFileName() {
        return FILE_NAME;
    }

    public void setPageLast(boolean isPageLast) {
        mIsPageLast = isPageLast;
    }

    @Override
    public void saveToCache(String jsonToSave) {
        String fileName = getFileName();
        if (fileName != null) {
            FilePathManager.jsonToFile(jsonToSave, fileName);
        }
    }
}
