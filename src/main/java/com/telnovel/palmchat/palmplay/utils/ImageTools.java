package com.telnovel.palmchat.palmplay.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Scales bitmaps and drawables to a given pixel size.
 */
public class ImageTools {

	/**
	 * Returns null when there is no bitmap or the size is not positive, so callers can fall back
	 * to the original.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Draws the drawable into a new width x height bitmap and wraps it in a BitmapDrawable. The
	 * drawable's own bounds are restored afterwards.
	 */
	public static Drawable zoomDrawable(Drawable drawable, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect oldBounds = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		drawable.setBounds(oldBounds);
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}
}
