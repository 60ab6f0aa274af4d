/*
 * Turns the offline group list in a JSON string into display rows held by one lazily created
 * instance. initCache parses the grpList array and rebuilds mGroupDetailList, and
 * getGroupDetailList hands out that same list. A phyID member, if present, is passed to
 * PhoneDeviceInfo.setOfflineMac.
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

public class PalmPlayOffineGrpListCache {
	private static PalmPlayOffineGrpListCache mInstance;
	private List<List<PalmPlayOfflineGroupDetail>> mGroupDetailList = new ArrayList<List<PalmPlayOfflineGroupDetail>>();
	
	private PalmPlayOffineGrpListCache() {
		
	}
	
	public static PalmPlayOffineGrpListCache getInstance() {
		if (mInstance == null) {
			synchronized (PalmPlayOffineGrpListCache.class) {
				if (mInstance == null) {
					mInstance = new PalmPlayOffineGrpListCache();
				}
			}
		}
		return mInstance;
	}
	
	// Groups ads into the first row, banners into their own rows, and other entries two per row.
	public void initCache(String buffer){
		Gson gson = new Gson();
		Type type = new TypeToken<List<PalmPlayOfflineGroupDetail>>() {
		}.getType();
		
		JsonElement  el ;
		JsonObject rootJsonObject = gson.fromJson(buffer, JsonObject.class);
		if(rootJsonObject.has("grpList")){
			el = rootJsonObject.get("grpList");
			
			 List<PalmPlayOfflineGroupDetail> list = gson
					.fromJson(el, type);
			// Index of a row that holds one plain entry and is waiting for a second; -1 when there
			// is none.
			int lastIconRow  = -1;
			boolean isAdInserted = false;
			// An absent or empty grpList keeps the previous rows.
			if (null != list && list.size() > 0) {
				mGroupDetailList.clear();
				int count = list.size();
				for (int i = 0; i < count; i++) {
					PalmPlayOfflineGroupDetail detail = list.get(i);
					
					if (detail.isAd()) {
						List<PalmPlayOfflineGroupDetail> rowList;
						if (!isAdInserted) {
							rowList = new ArrayList<PalmPlayOfflineGroupDetail>();
							mGroupDetailList.add(0, rowList);
							// Inserting the ad row at index 0 shifts every row down one, so the
							// pending row index follows it. Example: icon A, ad X, icon B gives
							// [[X], [A, B]].
							if (lastIconRow >= 0) {
								lastIconRow++;
							}
							isAdInserted = true;
						}else{
							rowList = mGroupDetailList.get(0);
						}
						rowList.add(detail);
					} else if (detail.isLayoutBanner()) {
						List<PalmPlayOfflineGroupDetail> rowList = new ArrayList<PalmPlayOfflineGroupDetail>();
						rowList.add(detail);
						// Banners do not reset lastIconRow, so plain entries on either side of a
						// banner still share a row.
						mGroupDetailList.add(rowList);
					}else{
						List<PalmPlayOfflineGroupDetail> rowList;
						if (lastIconRow >= 0 ) {
							rowList = mGroupDetailList.get(lastIconRow);
							lastIconRow = -1;
						}else{
							rowList = new ArrayList<PalmPlayOfflineGroupDetail>();
							mGroupDetailList.add(rowList);
							lastIconRow = mGroupDetailList.size() - 1;
						}
						rowList.add(detail);
					}
				}
				
			}
		}
		if (rootJsonObject.has("phyID")) {
			el = rootJsonObject.get("phyID");
			PhoneDeviceInfo.setOfflineMac(el.getAsString());
		}
	}
	
	public List<List<PalmPlayOfflineGroupDetail>>  getGroupDetailList(){
		return mGroupDetailList;
	}
}
