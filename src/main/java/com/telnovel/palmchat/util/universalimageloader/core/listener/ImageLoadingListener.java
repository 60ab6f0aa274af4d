package com.telnovel.palmchat.util.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.telnovel.palmchat.util.universalimageloader.core.assist.FailReason;

/**
 * Callbacks of one image load, all on the main thread. The loaded image is set into the view
 * before onLoadingComplete gets it, so a listener that shows it otherwise replaces it there.
 */
public interface ImageLoadingListener {
	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/**
	 * The view was given another image before this one arrived.
	 */
	void onLoadingCancelled(String imageUri, View view);
}
