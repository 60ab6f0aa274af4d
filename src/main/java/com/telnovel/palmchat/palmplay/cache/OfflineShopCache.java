/*
 * Keeps one process-wide, in-memory OfflineShopInfo and the time it was last stamped, so callers
 * can ask whether a day has passed since then. The first getInstance call builds the instance,
 * which creates an empty info with a list and stamps the current time.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.palmplay.model.OfflineShopInfo;

import java.util.ArrayList;

public class OfflineShopCache {

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, one day; the product fits in an int.
     */
    private static long SPACE_TIME_MILLIS = 24*3600*1000;
    private OfflineShopInfo mOfflineShopInfo;
    private static OfflineShopCache instance = null;
    private long mLastGetDataTime;
    private OfflineShopCache() {
    	getOfflineShopInfo();
    	setLastGetDataTime(System.currentTimeMillis());
    }

    public static OfflineShopCache getInstance() {
        if (instance == null) {
            synchronized (OfflineShopCache.class) {
                if (instance == null) {
                    instance = new OfflineShopCache();
                }
            }
        }
        return instance;
    }

    public OfflineShopInfo getOfflineShopInfo() {
    	if(mOfflineShopInfo == null){
    		mOfflineShopInfo = new OfflineShopInfo();
    		if(mOfflineShopInfo.itemList == null){
    			mOfflineShopInfo.itemList = new ArrayList<>();
    		}
    	}
    	return mOfflineShopInfo;
    }
    
    public void setLastGetDataTime(long time){
    	this.mLastGetDataTime = time;
    }
    
    //是否过了刷新时间, 默认1天刷一次
    public boolean isNeedReshresh(){
    	long spaceTime = System.currentTimeMillis() - mLastGetDataTime;
    	// The comparison is strict: exactly 86,400,000 ms after the stamp still returns false.
    	if(spaceTime > SPACE_TIME_MILLIS){
    		return true;
    	}
    	return false;
    }
}
