/*
 * Mixed-kind item: detailType is fixed at 8 while getSubType maps itemType through
 * PalmPlayDetailType, so status lookups treat it by its real kind.
 */
package com.telnovel.palmchat.palmplay.model;

import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;

public class MultiInfo extends CommonInfo{
	public String itemType;
	public int progress;
	
	public MultiInfo(){
		super();
        detailType = 8;
        progress = 0;
	}
	
	@Override
	public int getSubType() {
		return PalmPlayDetailType.getType(this.itemType);
	}
	
}
