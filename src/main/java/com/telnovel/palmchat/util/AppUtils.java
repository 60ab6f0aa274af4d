package com.telnovel.palmchat.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Display unit conversions.
 */
public class AppUtils {

	public static int dpToPx(Context context, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}
}
