package com.telnovel.palmchat.palmplay.utils;

import android.content.Context;
import android.content.res.Resources;

import com.telnovel.palmchat.util.CommonUtils;

/**
 * Screen metrics and dp to pixel conversion.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dpValue) {
		return CommonUtils.dip2px(context, dpValue);
	}

	public static int getScreenWidthPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeightPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Read from the platform setting config_showNavigationBar; false when the platform has none.
	 */
	public static boolean checkDeviceHasNavigationBar(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && res.getBoolean(id);
	}

	/**
	 * Height in pixels of the platform navigation bar, 0 when the platform defines none.
	 */
	public static int getNavigationBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
