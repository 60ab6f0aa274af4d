/*
 * Holds one offline group entry as a serializable set of public fields, with helpers that turn its
 * raw strings into codes: grpType into one of the three GRP_TYPE constants, layout into a banner
 * flag, and listType into a detail type through PalmPlayDetailType.
 */
package com.telnovel.palmchat.palmplay.model;

import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;

import java.io.Serializable;

public class PalmPlayOfflineGroupDetail implements Serializable {
	
	private static final long serialVersionUID = 8814776313226166402L;
	
	 public static final int GRP_TYPE_COM = 1;
	 public static final int GRP_TYPE_PACK = 0;
	 public static final int GRP_TYPE_ITEM = 2;
	 
	private static final int AD_SORTV = 5;//sortV 小于等于5则是广告
	
	 public String grpID;
	 public long sourceSize;
	 public String grpName;
	 public String grpType;
	 //detail类型
	 public String listType;
	 public int sortV;
	 public String layout;
	 public String onlyBrand;
	 private String coin;
	 public String itemID;
	 public String iconUrl;
	 public String bannerUrl;
	 public String descr;
	 
	/**
	 * Matching is exact and case-sensitive, and a null or unknown grpType falls back to
	 * GRP_TYPE_COM, so "PACK" gives 0 but "pack" gives 1.
	 */
	public int getGroupType() {
		int type = GRP_TYPE_COM;
		if(grpType != null){
			if(grpType.equals("PACK"))
				type = GRP_TYPE_PACK;
			else if(grpType.equals("COM"))
				type = GRP_TYPE_COM;
			else if(grpType.equals("ITEM"))
				type = GRP_TYPE_ITEM;
		}
		return type;
	}
	
	public boolean isLayoutBanner(){

		return  layout != null && layout.equals("BANNER");
	
	}
	
	public int getDetailType(){
		return PalmPlayDetailType.getType(listType);
	}
	
	/**
	 * A sortV of 5 or less counts as an ad, so 5 gives true and 6 gives false; an unset sortV of 0
	 * also counts as an ad.
	 */
	public boolean isAd(){
		return sortV <= AD_SORTV;
	}
	
	/**
	 * Returns "0" only when the caller asks for the hotspot rule and PalmPlayRouteManager reports
	 * a hotspot; otherwise it returns the raw coin string, which may be null.
	 */
	public String getCoin(boolean isUserHotspot) {
		if(isUserHotspot && PalmPlayRouteManager.isHotspot())
			return String.valueOf(0);
		else 
			return coin;
	}
	@Override
	public String toString() {
		return "OfflineGroupDetail [grpID=" + grpID + ", grpName=" + grpName
				+ ", grpType=" + grpType + ", listType=" + listType
				+ ", sortV=" + sortV + ", layout=" + layout + ", onlyBrand="
				+ onlyBrand + ", coin=" + coin + ", itemID=" + itemID
				+ ", bannerUrl=" + bannerUrl + ", descr=" + descr + ", iconUrl=" + iconUrl + ", sourceSize=" + sourceSize
				+ "]";
	}
	
	
}
