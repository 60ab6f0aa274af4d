/*
 * Helpers that scale bitmaps to a given size and recycle bitmaps.
 */
package com.telnovel.palmchat.palmplay.model.ebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {
	private final static float leftRatio = 0.08130081f;
	private final static float topRatio = 0.108571425f;
	private final static float widthRatio = 0.8577236f;
	private final static float heightRatio = 0.8f;
	public final static float bookWidthHeightRatio = 0.70285714f;

	/**
	 * The source is always recycled after scaling, so callers must not use src again.
	 */
	public static Bitmap getBitmap(Bitmap src, int w, int h) {
		Bitmap dst = Bitmap.createScaledBitmap(src, w, h, true);
		src.recycle();
		return dst;
	}

	public static Bitmap getBitmap(Context context, int id, int w, int h) {
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), id);
		return getBitmap(src, w, h);
	}


	/**
	 * Null and already-recycled bitmaps are skipped.
	 */
	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

}
