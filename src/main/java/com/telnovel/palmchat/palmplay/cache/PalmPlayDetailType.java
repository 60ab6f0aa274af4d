/*
 * Defines integer codes for content kinds and converts them to and from their names, to file
 * suffixes and to default icon resources. getType and getTypeName are inverses for the ten codes 0
 * to 8 and 11; the other codes have no name. Each lookup is a chain of equality checks that ends
 * in a fallback.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.fennolix.gphone.R;

public class PalmPlayDetailType {
    
    /**
     * Codes 0 to 11 are the content kinds; the name lookups cover all of them except TYPE_PACK and
     * TYPE_FILE.
     */
    public static final int TYPE_SOFT = 0;
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_FEATURE = 4;
    public static final int TYPE_COLLECTION = 5;
    public static final int TYPE_APP = 6;
    public static final int TYPE_GAME = 7;
    public static final int TYPE_MULTI = 8;
    public static final int TYPE_PACK = 9;
    public static final int TYPE_FILE = 10;
    public static final int TYPE_BOOK = 11;
    
    public static final int TYPE_TITLE = 1000;
    public static final int TYPE_LIST = 1001;
    
    /**
     * getType never returns this value; unknown names fall back to TYPE_SOFT instead.
     */
    public static final int TYPE_INVILID = -1;    
    
    public static int getType(String name) {
        // Null, an unmatched name and "Soft" all give TYPE_SOFT, so a result of 0 does not show
        // that the name was recognized. Matching is exact and case-sensitive: "app" gives
        // TYPE_SOFT, not TYPE_APP.
        if (name == null) {
            return PalmPlayDetailType.TYPE_SOFT;
        }
        if (name.equals("Soft")) {
            return PalmPlayDetailType.TYPE_SOFT;
        }
        if (name.equals("Picture")) {
            return PalmPlayDetailType.TYPE_PICTURE;
        }
        if (name.equals("Music")) {
            return PalmPlayDetailType.TYPE_MUSIC;
        }
        if (name.equals("Video")) {
            return PalmPlayDetailType.TYPE_VIDEO;
        }
        if (name.equals("Feature")) {
            return PalmPlayDetailType.TYPE_FEATURE;
        }
        if (name.equals("Collection")) {
        	return PalmPlayDetailType.TYPE_COLLECTION;
        }
        if (name.equals("App")) {
        	return PalmPlayDetailType.TYPE_APP;
        }
        if (name.equals("Game")) {
        	return PalmPlayDetailType.TYPE_GAME;
        }
        // The multi kind is spelled "Mutil" in both directions, so getTypeName(TYPE_MULTI) maps
        // back to TYPE_MULTI.
        if (name.equals("Mutil")) {
        	return PalmPlayDetailType.TYPE_MULTI;
        }
        if (name.equals("Book")) {
        	return PalmPlayDetailType.TYPE_BOOK;
        }
        return PalmPlayDetailType.TYPE_SOFT;
    }
    
    public static String getTypeName(int type) {
        if (type == PalmPlayDetailType.TYPE_SOFT) {
            return "Soft";
        }
        if (type == PalmPlayDetailType.TYPE_PICTURE) {
            return "Picture";
        }
        if (type == PalmPlayDetailType.TYPE_MUSIC) {
            return "Music";
        }
        if (type == PalmPlayDetailType.TYPE_VIDEO) {
            return "Video";
        }
        if (type == PalmPlayDetailType.TYPE_FEATURE) {
            return "Feature";
        }
        if (type == PalmPlayDetailType.TYPE_COLLECTION) {
            return "Collection";
        }
        if (type == PalmPlayDetailType.TYPE_APP) {
            return "App";
        }
        if (type == PalmPlayDetailType.TYPE_GAME) {
            return "Game";
        }
        if (type == PalmPlayDetailType.TYPE_MULTI) {
            return "Mutil";
        }
        if (type == PalmPlayDetailType.TYPE_BOOK) {
            // The same name getType accepts for TYPE_BOOK.
            return "Book";
        }
        // Reached for TYPE_PACK, TYPE_FILE, TYPE_TITLE, TYPE_LIST, TYPE_INVILID and any other
        // code, so callers get null for these.
        return null;
    }
    public static boolean isApp(int type){
    	// True for exactly the three codes whose suffix is .apk.
    	if(type==TYPE_APP||type==TYPE_GAME||type==TYPE_SOFT){
    		return true;
    	}
    	return false;
    }
    
    public static String getTypeFileSuffixes(int type) {
        if (type == PalmPlayDetailType.TYPE_SOFT) {
            return ".apk";
        }
        if (type == PalmPlayDetailType.TYPE_PICTURE) {
            return ".jpg";
        }
        if (type == PalmPlayDetailType.TYPE_MUSIC) {
            return ".mp3";
        }
        if (type == PalmPlayDetailType.TYPE_VIDEO) {
            return ".mp4";
        }
        if (type == PalmPlayDetailType.TYPE_FEATURE) {
            // Feature and collection return their type names rather than a dot-prefixed extension.
            return "Feature";
        }
        if (type == PalmPlayDetailType.TYPE_COLLECTION) {
            return "Collection";
        }
        if (type == PalmPlayDetailType.TYPE_APP) {
            return ".apk";
        }
        if (type == PalmPlayDetailType.TYPE_GAME) {
            return ".apk";
        }
        if (type == PalmPlayDetailType.TYPE_BOOK) {
            return ".ebook";
        }
        if (type == PalmPlayDetailType.TYPE_PACK) {
        	return ".pack";
        }
        // Null covers TYPE_MULTI and TYPE_FILE as well as the non-content codes.
        return null;
    }

    public static int getDefaultIconRes(int type) {
        // Starts from the default icon, so soft, feature, collection, app, game and any unlisted
        // code keep it; only picture, music, video and book change it.
        int iconId = R.drawable.ic_palmplay_default;
        if (type == PalmPlayDetailType.TYPE_SOFT) {
            iconId = R.drawable.ic_palmplay_default;
        }
        else if (type == PalmPlayDetailType.TYPE_PICTURE) {
            iconId = R.drawable.ic_palmplay_share_image;
        }
        else if (type == PalmPlayDetailType.TYPE_MUSIC) {
            iconId = R.drawable.ic_palmplay_share_music;
        }
        else if (type == PalmPlayDetailType.TYPE_VIDEO) {
            iconId = R.drawable.ic_palmplay_share_video;
        }
        else if (type == PalmPlayDetailType.TYPE_FEATURE) {
        }
        else if (type == PalmPlayDetailType.TYPE_COLLECTION) {
        }
        else if (type == PalmPlayDetailType.TYPE_APP) {
        }
        else if (type == PalmPlayDetailType.TYPE_GAME) {
        }
        else if (type == PalmPlayDetailType.TYPE_BOOK) {
        	// Book uses the same share icon as video.
        	iconId = R.drawable.ic_palmplay_share_video;
        }

        return iconId;
    }
}
