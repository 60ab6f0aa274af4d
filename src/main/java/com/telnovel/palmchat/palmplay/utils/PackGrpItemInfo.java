/*
 * A plain data holder for one item in a package group, exposed through public fields. Its only
 * logic is getCoin, which reports a price of "0" when hotspot mode applies.
 */
package com.telnovel.palmchat.palmplay.utils;

import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;

public class PackGrpItemInfo {

	public String itemID;
	public String name;
	public String packageName;
	public int    version;
	public String versionName;
	public String itemType;
	public long   size;
	public String coin;
	public String iconUrl;
	
	public PackGrpItemInfo() {
	}

	public String getCoin(boolean isUserHotspot) {
		// For example, getCoin(true) while PalmPlayRouteManager reports a hotspot returns "0".
		// getCoin(false) always returns the raw coin field, which may be null.
		if (isUserHotspot && PalmPlayRouteManager.isHotspot()) {
			return String.valueOf(0);
		} else {
			return coin;
		}
	}
}
