/*
 * Converts dp to whole pixels, rounding half up through CommonUtils.dip2px.
 */
package com.telnovel.palmchat.util;

import android.content.Context;

/**
 * Display unit conversions.
 */
public class AppUtils {

	public static int dpToPx(Context context, int dp) {
		return CommonUtils.dip2px(context, dp);
	}
}
