/*
 * Base for catalog items such as apps, music and e-books, carrying identity, size, package data
 * and a download status in observerStatus. Three tables turn observerStatus into a button drawable
 * or a label string. For an item that getSubType marks as an app, the installed entry is swapped
 * for an install drawable and label. Subclasses set detailType in their constructors and may
 * override getSubType, which the app checks here call. The coin price is read through getCoin so a
 * hotspot route can show it as free.
 */
package com.telnovel.palmchat.palmplay.model;

import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.example.palmplay4palmchatlib.R;

public class CommonInfo implements Cloneable {
    /**
     * Indexed by observerStatus from 0 to 6, following the trailing comments; larger values fall
     * back to entry 0.
     */
    private static final int[] RES_ID = new int[] { R.drawable.selector_palmplay_common_button_download, // zero
                                                    R.drawable.selector_palmplay_common_button_downing, // wiat
                                                    R.drawable.selector_palmplay_common_button_downing, // puase
                                                    R.drawable.selector_palmplay_common_button_downing, // continue
                                                    R.drawable.selector_palmplay_common_button_open, // installed
                                                    R.drawable.selector_palmplay_common_button_update, // update
                                                    R.drawable.selector_palmplay_common_button_open // app install
    };

    /**
     * Has only five entries, 0 to 4, so statuses 5 and 6 get the plain download drawable in
     * getMusicStatusDrawableID.
     */
    private static final int[] MUSIC_RES_ID = new int[] { R.drawable.selector_palmplay_music_download_button, // zero
                                                         R.drawable.selector_palmplay_music_downloading_button, // wiat
                                                         R.drawable.selector_palmplay_music_downloading_button, // puase
                                                         R.drawable.selector_palmplay_music_downloading_button, // continue
                                                         R.drawable.selector_palmplay_music_open_button, // installed
    };
    
	
	private static final int[] STATUS_NAME_RES_ID = new int[] { R.string.text_download, // zero
		R.string.status_name_waitting, // wiat
		R.string.text_pause, // puase
		R.string.text_continue, // continue
		R.string.text_open, // installed
		R.string.text_update, // update
		R.string.text_open // app install
	};
    

    public int flag;
    public String itemID;
    public int detailType; // 无 ：app=6;
                           // theme=4;video=3;music=2;ringtone=1;game=5;ebook=11;
    public int observerStatus;
    public String iconUrl; // 图片名
    public String name;
    public long size;
    public String packageName;
    public int version; // 版本号
    private String coin;
    public boolean isGrp;// true:是系列，false:单个， 如果系列true就好跳转到专题页面
    public String downloadCount;

    public String getCoin(boolean isUserHotspot) {
        // Returns "0" only when the caller asks for hotspot pricing and the route is a hotspot;
        // otherwise it returns the stored string, which may be null.
        return isUserHotspot && PalmPlayRouteManager.isHotspot() ? String.valueOf(0) : coin;
    }

    public void setCoin(String _coin) {
        this.coin = _coin;
    }

    public int getStatusDrawableID() {
        int ret = RES_ID[0];
        boolean isApp = PalmPlayDetailType.isApp(getSubType());
        if (observerStatus >= RES_ID.length)
            ret = RES_ID[0];
        else 
        {
        	// Example: observerStatus 4 on an app subtype gives the install drawable and on music
        	// gives the open drawable, while observerStatus 9 gives the download drawable.
        	if(isApp && observerStatus == 4)
        		ret = R.drawable.selector_palmplay_common_button_install;
        	else
                ret = RES_ID[observerStatus];
        }
        return ret;
    }

    public int getMusicStatusDrawableID() {
        int ret = MUSIC_RES_ID[0];
        if (observerStatus >= MUSIC_RES_ID.length)
            ret = MUSIC_RES_ID[0];
        else
            ret = MUSIC_RES_ID[observerStatus];
        return ret;
    }
    
    public int getStatusNameResID()
    {
    	int ret = STATUS_NAME_RES_ID[0];
    	boolean isApp = PalmPlayDetailType.isApp(getSubType());    	
    	
        if (observerStatus >= STATUS_NAME_RES_ID.length)
            ret = STATUS_NAME_RES_ID[0];
        else 
        {
        	if(isApp && observerStatus == 4)        		
        		ret = R.string.text_install;
        	else
        		ret = STATUS_NAME_RES_ID[observerStatus];
        }
        
        return ret;
    }
    

    // ------------------------------------
    public int getSubType() {
        return detailType;
    }

    public void incDownloadCount(){
    	try {
			// Parses the count, adds one and stores it back as text, so "41" becomes "42"; a null
			// or non-numeric value throws inside the try and is left as it was.
			downloadCount = (Integer.valueOf(downloadCount) +1 ) +"";
		} catch (Exception e) {

		}
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so subclasses' lists and arrays are shared with the
        // original.
        return super.clone();
    }
}
