/*
 * Turns a JSON reply into display rows of group details and records the reply's "phyID" through
 * PhoneDeviceInfo.setOfflineMac. initCache fills mGroupDetailList, and getGroupDetailList hands
 * out that same list, so callers see later rebuilds. Ad items share one row at index 0, each
 * banner gets its own row at the end, and other items are paired two to a row. The single instance
 * comes from getInstance.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.palmplay.model.PalmPlayOfflineGroupDetail;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PalmPlayOfflineGrpListCache {
	
	/**
	 * Each inner list is one display row; replaced only when initCache gets a non-empty "grpList".
	 */
	private  List<List<PalmPlayOfflineGroupDetail>> mGroupDetailList = new ArrayList<List<PalmPlayOfflineGroupDetail>>();
	
	private  static PalmPlayOfflineGrpListCache mInstance;

	private PalmPlayOfflineGrpListCache() {

	}
	
	public static PalmPlayOfflineGrpListCache getInstance() {
		if (mInstance == null) {
			synchronized (PalmPlayOfflineGrpListCache.class) {
				if (mInstance == null) {
					mInstance = new PalmPlayOfflineGrpListCache();
				}
			}
		}
		return mInstance;
	}
	
	public void initCache(String buffer){
		Gson gson = new Gson();
		Type type = new TypeToken<List<PalmPlayOfflineGroupDetail>>(){}.getType();
		
		JsonObject rootJsonObject = gson.fromJson(buffer, JsonObject.class);
		if (rootJsonObject.has("grpList")) {
			JsonElement el = rootJsonObject.get("grpList");
			List<PalmPlayOfflineGroupDetail> list = gson.fromJson(el, type);
			// Index of an icon row holding one item and waiting for a second, or -1 when none is
			// open.
			int lastIconRow = -1;//行数
			boolean isAdInserted = false;//广告是否被插入
			if (list != null && list.size()>0) {
				
				 mGroupDetailList.clear();
				 int count = list.size();
				 List<PalmPlayOfflineGroupDetail> rowList;
				 for (int i = 0; i < count; i++) {
					 PalmPlayOfflineGroupDetail detail = list.get(i);
					 //广告类型都拼装到同一行
					 if(detail.isAd()){
						 if(!isAdInserted){
							 //进来后插入,固定在第一
							 rowList = new ArrayList<PalmPlayOfflineGroupDetail>();
							 // The ad row is put first even when ads arrive after other items, so a
							 // half-filled icon row moves down one place with the rest.
							 mGroupDetailList.add(0, rowList);
							 // Example: [icon A, ad X, icon B] gives A at row 0 with lastIconRow
							 // 0; X pushes it to row 1, so lastIconRow becomes 1 and B joins it,
							 // giving [[X],[A,B]].
							 if (lastIconRow >= 0) {
								 lastIconRow++;
							 }
							 isAdInserted = true;
						 }else{
							 // Later ads join the ad row, which stays at index 0 because only ads
							 // insert at the front.
							 rowList = mGroupDetailList.get(0);
						 }
						 rowList.add(detail);
					 }else if(detail.isLayoutBanner()) {
						 //行数占一条create 新的数组
						 rowList = new ArrayList<PalmPlayOfflineGroupDetail>();
						 rowList.add(detail);
						 //添加到数据源的末尾
						 mGroupDetailList.add(rowList);
					 }else{
						 //行数未占满
						 if( lastIconRow >= 0 ){
							 //已有
							 rowList = mGroupDetailList.get(lastIconRow);
							 // The row now has two items, so the next icon opens a new row.
							 lastIconRow =-1; //reset
						 } else {
							 rowList = new ArrayList<PalmPlayOfflineGroupDetail>();
							 mGroupDetailList.add(rowList);
							 // A banner does not reset this, so an icon after a banner can still
							 // fill the earlier half row.
							 lastIconRow = mGroupDetailList.size()-1;
						 }
						 rowList.add(detail);
					 }
				}
			}
		}
		
		// Read even when "grpList" is missing or empty.
		if (rootJsonObject.has("phyID")) {
			PhoneDeviceInfo.setOfflineMac(rootJsonObject.get("phyID").getAsString());
		}

	}
	
	public List<List<PalmPlayOfflineGroupDetail>> getGroupDetailList(){
		return mGroupDetailList;
	}
	
}
