package com.telnovel.palmchat.util.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.telnovel.palmchat.util.universalimageloader.core.assist.FailReason;

/**
 * Callbacks of one image load, all on the main thread. A load handed to a listener leaves the
 * view alone: the listener decides what the view shows.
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
