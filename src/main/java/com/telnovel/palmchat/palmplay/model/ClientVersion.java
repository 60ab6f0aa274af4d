/*
 * Plain data holders for update checks: the client's own new version with its notes, a list of
 * per-app update items, and the package name and version pairs held in CheckRequestItem.
 */
package com.telnovel.palmchat.palmplay.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新版本
 *
 */
public class ClientVersion {
    public String versionName;
    public int versionCode;
    public String downloadUrl;
    public List<String> updateInfos;
    
    public static class AppsUpdateList{
    	/**
    	 * Starts as an empty list rather than null on every new instance.
    	 */
    	public List<UpdateItem> updateList = new ArrayList<ClientVersion.UpdateItem>();
    }
    
    public static class UpdateItem{
	    public String itemID;
	    public String name;
	    public long size;
	    public String downloadUrl;
	    public String iconUrl;
	    public String descInfo;
	    public String version;
	    public String packageName;
    }

    public static class CheckRequestItem{
	    public String packageName;
	    public String version;
    }
}
