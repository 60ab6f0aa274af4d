/*
 * Raises a RatingBar's layout height to its drawable's intrinsic height when the drawable is
 * taller; a null bar or drawable, or a shorter drawable, leaves the layout untouched.
 */
package com.telnovel.palmchat.palmplay.utils;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.telnovel.palmchat.log.PalmchatLogUtils;

public class RatingBarUtil {
	
	public static void setRatingBarHeightWithProgressDrawable (RatingBar ratingBar, Drawable drawable) {
		if (null == ratingBar) {return;}
		int vh = ratingBar.getMeasuredHeight();
		if (null == drawable) {return;}
		int h = drawable.getIntrinsicHeight();
		// Before layout the measured height is 0, so any drawable with positive height enlarges
		// the bar.
		if (h <= vh) {return;}
		try {
			ViewGroup.LayoutParams params = ratingBar.getLayoutParams();
			if (null != params) {
				params.height = h;
			}
		} catch (Exception e) {
			PalmchatLogUtils.e("TELNOVEL", e.toString());
		}
	}
}
